/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that calls onLoadMore when the
 * first visible row comes within five rows of the end. It then waits until the item count grows
 * before it can call onLoadMore again.
 */
package com.syrevan.asiandrama.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;

    // Scroll callback: asks for more items once the end of the list comes within reach.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int visibleThreshold = 5, visibleItemCount = view.getChildCount();
        int totalItemCount = view.getLayoutManager().getItemCount();
        int firstVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 20 items, 8 visible and the first visible at 7 give 12 <= 12, so more items are
        // requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
            loading = true;
        }
    }

    public abstract void onLoadMore();
}
