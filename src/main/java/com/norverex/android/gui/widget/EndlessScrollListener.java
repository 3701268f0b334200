package com.norverex.android.gui.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Simple code for common implementation of endless scrolling
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 2;
    // Last visible position, total and visible item counts from the latest update
    int lastVisibleItem, totalItemCount, visibleItemCount;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener() { }

    /**
     * A larger threshold starts loading earlier, while more items are still below the last visible
     * one.
     */
    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        visibleItemCount = recyclerView.getChildCount();

        // The cast throws if the RecyclerView uses anything but a LinearLayoutManager. With no
        // layout manager set, the counts from the previous call are kept.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            totalItemCount = layoutManager.getItemCount();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        }

        // loading starts true, so the first load waits until the total grows past 0. An empty list
        // never triggers onLoadMore.
        if (loading) {
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }

        // Example: total 20, visible 5, last visible 13, threshold 2 gives 15 <= 15, so more is
        // loaded.
        if (!loading && ((totalItemCount - visibleItemCount) <= (lastVisibleItem + visibleThreshold))) {
            // End has been reached
            onLoadMore(totalItemCount);
            // Set after the callback so no second request fires until the total grows again.
            loading = true;
        }
    }

    public abstract void onLoadMore(int totalItemCount);
}
