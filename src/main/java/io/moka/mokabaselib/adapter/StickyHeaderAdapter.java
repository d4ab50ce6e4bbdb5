package io.moka.mokabaselib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter {
	 /**
     * Calls when create ViewHolder for sticky header view 
     */
    RecyclerView.ViewHolder onCreateStickyView(ViewGroup parent);

    /**
     * Positions that return the same id share one sticky header. A change of id marks where a new
     * header starts.
     */
    long getStickyId(int position);

    /**
     * Bind data on sticky view 
     */
    void onBindStickyView(RecyclerView.ViewHolder holder, int position);

}
