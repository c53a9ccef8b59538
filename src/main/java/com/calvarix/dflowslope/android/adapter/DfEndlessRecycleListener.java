/*
 * Requests the next page when a RecyclerView driven by a LinearLayoutManager is scrolled to its
 * last item while fewer than the known total are loaded. onScrolled compares the item count with
 * the count recorded at the last request to tell when that page has arrived, and it sends no
 * further request until then. Subclasses implement onLoadMore, which receives the incremented page
 * number. setTotalEntries must be called before scrolling, and setCurrentPage can reset paging.
 */
package com.calvarix.dflowslope.android.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.util.TAGNAMES;

public abstract class DfEndlessRecycleListener extends RecyclerView.OnScrollListener
{
    private final static String classname = TAGNAMES.DfEndlessRecycleListener.name();
    private final LinearLayoutManager mLinearLayoutManager;

    private Integer totalEntries;
    /**
     * Item count recorded when the last page was requested; growth beyond it ends the loading
     * state.
     */
    private Integer previousItemCount = 0;
    private Boolean loading = false;
    /**
     * Incremented before each onLoadMore, so starting from 0 the first request passes page 1.
     */
    private Integer currentPage = 0;

    public DfEndlessRecycleListener(LinearLayoutManager linearLayoutManager)
    {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void setTotalEntries(int _totalCount)
    {
        totalEntries = _totalCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        final Integer visibleItemCount = recyclerView.getChildCount();
        final Integer totalItemCount = mLinearLayoutManager.getItemCount();
        final Integer firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // totalEntries starts as null, and unboxing it in these comparisons would throw
        // NullPointerException.
        if (loading)
        {
            // loading ends once new items arrived or all entries are present
            if (((totalItemCount - previousItemCount) > 0) ||
                    totalItemCount >= totalEntries)
            {
                loading = false;
                previousItemCount = totalItemCount;
            }
        }
        else if ((totalItemCount < totalEntries) &&
                (firstVisibleItem + visibleItemCount) >= totalItemCount)
        {
            // Example: first visible item 15, 5 visible, 20 items and 50 entries. Since 15 + 5 >=
            // 20 and 20 < 50, page 1 is requested and 20 becomes the baseline. Loading then lasts
            // until the count rises, say to 40.
            currentPage++;
            onLoadMore(currentPage.intValue());
            loading = true;
            previousItemCount = totalItemCount;
        }
    }

    public abstract void onLoadMore(int currentPage);

    public Integer getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage)
    {
        this.currentPage = currentPage;
    }
}
