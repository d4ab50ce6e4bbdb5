package io.moka.mokabaselib.adapter;

/**
 * Marker interface for all view bean data (to distinguish data object between business object)
 */

public interface ItemData {
    //marker
}
