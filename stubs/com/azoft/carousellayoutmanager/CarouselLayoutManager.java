// Stand-in for the Carousel layout manager: a LinearLayoutManager that centres items, zooms them and reports the centre item.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends LinearLayoutManager {
    private final List<OnCenterItemSelectionListener> listeners = new ArrayList<>();
    private d postLayoutListener;
    private int maxVisibleItems = 3;
    private int centerItem = RecyclerView.NO_POSITION;
    private boolean centerPending;

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    public CarouselLayoutManager(int orientation) {
        // Built on LinearLayoutManager here, unlike the library, whose CarouselLayoutManager
        // extends RecyclerView.LayoutManager and lays out its items itself.
        super(null, orientation, false);
    }

    public void setPostLayoutListener(d listener) {
        postLayoutListener = listener;
    }

    public void setMaxVisibleItems(int count) {
        maxVisibleItems = count;
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        View child = getChildAt(0);
        int size = child == null ? 0 : getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
        scrollToPositionWithOffset(position, ((getOrientation() == HORIZONTAL ? getWidth() : getHeight()) - size) / 2);
        centerItem = position;
        centerPending = true;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCenterItemChanged(position);
        }
    }

    /** A scroll asked for before the first layout is centred once the item has its size. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        View center = centerPending && !state.isPreLayout() ? findViewByPosition(centerItem) : null;
        if (center != null) {
            centerPending = false;
            int size = getOrientation() == HORIZONTAL ? getDecoratedMeasuredWidth(center) : getDecoratedMeasuredHeight(center);
            scrollToPositionWithOffset(centerItem, ((getOrientation() == HORIZONTAL ? getWidth() : getHeight()) - size) / 2);
            super.onLayoutChildren(recycler, state);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        View center = state == RecyclerView.SCROLL_STATE_IDLE ? centerChild(this) : null;
        if (center != null && getPosition(center) != centerItem) {
            centerItem = getPosition(center);
            for (OnCenterItemSelectionListener listener : new ArrayList<>(listeners)) {
                listener.onCenterItemChanged(centerItem);
            }
        }
    }

    /** Distance of the child's centre from the parent's centre, in pixels. */
    static int offset(RecyclerView.LayoutManager lm, View child) {
        if (lm.canScrollHorizontally()) {
            return (lm.getDecoratedLeft(child) + lm.getDecoratedRight(child) - lm.getWidth()) / 2;
        }
        return (lm.getDecoratedTop(child) + lm.getDecoratedBottom(child) - lm.getHeight()) / 2;
    }

    static View centerChild(RecyclerView.LayoutManager lm) {
        View best = null;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            if (best == null || Math.abs(offset(lm, child)) < Math.abs(offset(lm, best))) {
                best = child;
            }
        }
        return best;
    }

    private void transformChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            float items = size == 0 ? 0 : (float) offset(this, child) / size;
            child.setVisibility(Math.abs(items) > maxVisibleItems / 2f ? View.INVISIBLE : View.VISIBLE);
            if (postLayoutListener != null) {
                postLayoutListener.a(child, items);
            }
        }
    }
}
