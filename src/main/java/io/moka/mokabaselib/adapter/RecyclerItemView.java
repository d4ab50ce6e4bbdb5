package io.moka.mokabaselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row bound to one item; it also knows the item before it, so a row can depend on its neighbour.
 */
public abstract class RecyclerItemView<T extends ItemData> extends RecyclerView.ViewHolder {
    protected final Context context;
    private T data;
    private T preData;

    public RecyclerItemView(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public T getData() {
        return data;
    }

    public T getPreData() {
        return preData;
    }

    void bind(T data, T preData) {
        this.data = data;
        this.preData = preData;
        refreshView(data);
    }

    public abstract void refreshView(T data);
}
