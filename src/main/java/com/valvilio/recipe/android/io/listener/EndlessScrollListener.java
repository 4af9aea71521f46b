package com.valvilio.recipe.android.io.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * This listener class listens for scrolling when the number of items is big within a
 * recyclerView so it knows when to load more contents when reaching the end of list.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * loading starts true so the first scroll only records the initial item count as a baseline and
     * requests no page.
     */
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int currentPage = 1;
    private final LinearLayoutManager layoutManager;
    int visibleItemCount, totalItemCount, firstVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Listens to check bottom of scrollview has reached so it can get more items
     * @param recyclerView the recyclerView attached to this listener
     * @param dx this should be 0 if the layout is not horizontal based
     * @param dy any +ve or -ve values
     */
    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = this.layoutManager.getItemCount();
        firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // A load counts as finished only once the item count grows past the count seen at the last
        // load. If a page adds no items, loading stays true and no further page is requested.
        if (loading) {
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // Fires when the first visible item is within one screen of the end. For example, with 20
        // items, 5 visible and the first visible at 10, 20 - 5 = 15 <= 10 + 5 = 15.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleItemCount)) {
            // currentPage starts at 1, so the first call receives page 2.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
