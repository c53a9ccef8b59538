/*
 * Scroll listener for endless lists: it calls loadMore with a growing page number when the user
 * nears the end, then stays quiet until the item count grows past the count seen at that time.
 */
package com.calvarix.dflowslope.android.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecycleListener extends RecyclerView.OnScrollListener {
    private Integer previousTotal = 0;
    private Boolean loading = true;
    private static final Integer visibleThreshold = 5;
    private Integer currentPage = 0;
    private final LinearLayoutManager mLinearLayoutManager;


    public abstract void loadMore(int page);

    public EndlessRecycleListener(LinearLayoutManager _layoutManager){
        this.mLinearLayoutManager = _layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        Integer visibleItemCount = view.getChildCount();
        Integer totalItemCount = mLinearLayoutManager.getItemCount();
        Integer firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The loading flag clears only once the count exceeds previousTotal, so a load that adds
        // nothing, or a list that shrinks, blocks further loadMore calls until the count passes
        // the old total.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        //to check if we have vacancy to add new items to the list
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            loadMore(currentPage);
            // Example: 20 items, 8 attached and first visible 7 gives 12 <= 12, so loadMore(0)
            // runs; the first page passed is 0.
            currentPage++;
            loading = true;
        }
    }
}
