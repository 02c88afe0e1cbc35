/*
 * Extends ListView with a header that grows as the user drags down at the top of the list and a
 * footer whose bottom margin grows as the user drags up at the end. onTouchEvent moves the header
 * or footer by the drag divided by 1.8. When the finger lifts or the gesture ends, it fires
 * IXListViewListener.onRefresh or onLoadMore past the threshold, or springs back below it.
 * mPullRefreshing and mPullLoading hold the busy state until stopRefresh or stopLoadMore clears
 * it, and setHeaderState and setFooterState keep the hint text and progress bar in step.
 */
package com.velviria.motor.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.motor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (list position 0) and a load-more footer. Pulling the
 * header past its full height and letting go refreshes; pulling the footer up, or tapping it,
 * loads more. Each stays busy until stopRefresh()/stopLoadMore().
 */
public class XListView extends ListView {
    /**
     * The drag divisor: a 90px finger move changes the header height or footer margin by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    /**
     * Two uses: the height a pull must pass to refresh, and the height the header is held at while
     * refreshing.
     */
    private int mHeaderViewHeight;
    /**
     * The footer margin a pull must pass to load more; it is set equal to the header height.
     */
    private int mPullLoadDelta;
    /**
     * -1 marks no previous Y; onTouchEvent seeds it from the current event.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private IXListViewListener mListViewListener;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        mPullLoadDelta = mHeaderViewHeight;
        mHeaderView = inflater.inflate(R.layout.view_xlistview_header, null);
        // The header starts at height 0, so it is hidden until a pull raises its layout height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_tv);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time_tv);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // Added as not selectable, so the header at position 0 cannot be clicked as an item.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.view_xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_tv);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Tapping the footer loads more, but startLoadMore ignores the tap while loading is
        // disabled or already running.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // Pull-to-load starts off, with the footer content gone; callers enable it with
        // setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the header content is hidden; onTouchEvent also skips the header branch while
        // refresh is disabled.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // This clears the busy flag, so calling it during a load makes the later stopLoadMore do
        // nothing.
        mPullLoading = false;
        setFooterBottomMargin(0);
        // GONE takes the footer content out of the layout, so a disabled footer uses no space.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(false, false);
    }

    public void setRefreshTime(long time) {
        // Formats the time to the minute in the device's locale and shows it in the header's
        // last-refresh text.
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, text));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        // The guard means a call made while the user is pulling, but not refreshing, leaves the
        // header where the finger holds it.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(false, false);
            // Collapses the header that was held at full height during the refresh.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when the gesture's previous Y is unknown, so the first delta is zero rather
        // than a jump measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen Y; a positive delta means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Works only while position 0, the header, is visible. It also needs either an
                // open header or a downward move, which lets an upward drag shrink a header that
                // is already open.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    // Example: header at 0 with a 90px drag down gives 0 + 90 / 1.8 = 50.
                    setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
                    if (!mPullRefreshing) {
                        // Once the height passes full size the hint reads ready; during a refresh
                        // the hint stays on loading.
                        setHeaderState(headerHeight() > mHeaderViewHeight, false);
                    }
                    // Pins the list to the top so it does not scroll while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footerBottomMargin() > 0 || deltaY < 0)) {
                    // An upward move has a negative delta, so subtracting it grows the margin: a
                    // delta of -90 adds 50.
                    setFooterBottomMargin((int) (footerBottomMargin() - deltaY / OFFSET_RADIO));
                    setFooterState(footerBottomMargin() > mPullLoadDelta, false);
                }
                break;
            default:
                // Any action other than down or move lands here and ends the gesture, so the next
                // event reseeds mLastY.
                mLastY = -1;
                if (mEnablePullRefresh && headerHeight() > 0) {
                    // A refresh starts only when the header is released past full height and no
                    // refresh is running.
                    if (!mPullRefreshing && headerHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(false, true);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Snaps the header to full height while refreshing, or collapses it otherwise.
                    setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                // This branch does not check mEnablePullLoad, but the margin can only grow when
                // loading is enabled.
                if (footerBottomMargin() > 0) {
                    // Releasing past the threshold loads more; startLoadMore checks again that
                    // loading is enabled and not already running.
                    if (footerBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    setFooterBottomMargin(0);
                }
                break;
        }
        // Always passes the event on, so normal list scrolling and item clicks still work during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Repeated taps or pulls while loading do nothing, so onLoadMore fires once until
        // stopLoadMore.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            setFooterState(false, true);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private int headerHeight() {
        // Reads the layout height set by setHeaderHeight, not the measured height.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // The clamp keeps the height from going below zero. Negative layout heights are the
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) markers.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    private void setHeaderState(boolean ready, boolean refreshing) {
        mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        // Refreshing wins over ready when choosing the hint.
        mHeaderHint.setText(refreshing ? R.string.xlistview_header_hint_loading
                : ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private int footerBottomMargin() {
        // Requires the footer content's parent in view_xlistview_footer to be a LinearLayout, or
        // this cast throws.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
        mFooterContent.requestLayout();
    }

    private void setFooterState(boolean ready, boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(loading ? R.string.xlistview_footer_hint_loading
                : ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }
}
