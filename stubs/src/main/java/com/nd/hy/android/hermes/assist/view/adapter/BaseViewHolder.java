// Stand-in for the hermes assist RecyclerView holder: initView once when made, populateView on every bind.
package com.nd.hy.android.hermes.assist.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void populateView(T item, int position);

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
