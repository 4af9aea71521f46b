package com.valvilio.recipe.android.io.listener;

/**
 * This listener deals with ONLY shopping list fragment item click launches
 */
public interface OnShopRecyclerItemClickListener {
    /**
     * position is a long here but an int in onDustBtnClick.
     */
    void onRecyclerItemClick(boolean isSelected, long position);
    void onDustBtnClick(int position);
}
