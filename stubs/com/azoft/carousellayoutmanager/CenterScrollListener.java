// Stand-in for the Carousel library's scroll listener: once scrolling stops, snaps the nearest item to the centre.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View center = newState == RecyclerView.SCROLL_STATE_IDLE && lm != null ? CarouselLayoutManager.centerChild(lm) : null;
        if (center != null) {
            int offset = CarouselLayoutManager.offset(lm, center);
            if (offset != 0) {
                recyclerView.smoothScrollBy(lm.canScrollHorizontally() ? offset : 0, lm.canScrollHorizontally() ? 0 : offset);
            }
        }
    }
}
