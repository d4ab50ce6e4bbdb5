/*
 * Headers come from addHeaderView and items from setItems or addAll, and each change calls
 * notifyDataSetChanged. getItemViewType gives each header its own type, onCreateViewHolder maps
 * such a type back to that header view, and every other type goes to the subclass.
 * onBindViewHolder binds only content rows, passing each item together with the one before it.
 */
package io.moka.mokabaselib.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its header views first, then one content row per item. Subclasses create the content rows;
 * content positions and view types count from the first item, not from the first header.
 */
public abstract class BaseAdapter<T extends ItemData, VH extends RecyclerItemView<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header at position p gets type MIN_VALUE + p, so content types must stay outside that
     * range.
     */
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;

    private ArrayList<T> items = new ArrayList<>();
    private final ArrayList<View> headerViews = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    public int getContentItemViewType(int position) {
        return 0;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /** Keeps the given list itself, so later changes to it show after a notify. */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) return VIEW_TYPE_HEADER + position;
        return getContentItemViewType(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The subtraction wraps for content types: type 0 gives MIN_VALUE and type -1 gives
        // MAX_VALUE, both outside the header range, so only header types pass the check.
        int header = viewType - VIEW_TYPE_HEADER;
        if (header >= 0 && header < headerViews.size()) {
            return new RecyclerView.ViewHolder(headerViews.get(header)) {};
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = position - headerViews.size();
        // Header positions give a negative index and are skipped; the first item gets null as its
        // predecessor.
        if (index >= 0 && holder instanceof RecyclerItemView) {
            ((VH) holder).bind(items.get(index), index > 0 ? items.get(index - 1) : null);
        }
    }
}
