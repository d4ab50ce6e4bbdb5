/*
 * Groups five optional Thumbnail size variants; unset ones remain null.
 */
package io.moka.epodule.server.response.youtube

class ThumbnailDetails {
    var default__: Thumbnail? = null
    var high: Thumbnail? = null
    var maxres: Thumbnail? = null
    var medium: Thumbnail? = null
    var standard: Thumbnail? = null
}
