/*
 * Drives paging from a LinearLayoutManager's item count on each scroll event: the loading flag
 * blocks onLoadMore until the count rises above the last total seen, so reaching the end once asks
 * for one page.
 */
package com.bravavan.watchamazingvideos;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last row comes into view, then waits until the list has grown before
 * it calls it again. resetState starts it over for an emptied list.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;
    int page = 0;
    int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing fires until the first rows make the count exceed zero.
     */
    boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy)
    {
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotalItemCount)
        {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // E.g. 5000 rows with row 4999 visible: page becomes 1 and onLoadMore(1, 5000, view) runs;
        // no further call comes until the count passes 5000.
        if (!loading && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1)
        {
            loading = true;
            page++;
            onLoadMore(page, totalItemCount, view);
        }
    }

    public void resetState()
    {
        page = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
