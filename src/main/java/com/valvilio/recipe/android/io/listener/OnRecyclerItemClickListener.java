package com.valvilio.recipe.android.io.listener;

import android.support.v7.widget.RecyclerView;

/**
 * This listener deals with ALL other fragment item click launches
 */
public interface OnRecyclerItemClickListener {
    /**
     * responseObject is typed as Object, so implementers cast it to the item type they expect.
     */
    void onRecyclerItemClick(RecyclerView.ViewHolder view, int position,
            Object responseObject);
}
