/*
 * Handles both gestures in onTouchEvent, tracking the finger's raw y between events. A downward
 * pull at the top grows the header view; on release it either starts a refresh or collapses. An
 * upward pull at the bottom only adds up a distance in mFooterPull and changes the footer text.
 * mRefreshing and mLoading block a second request until the caller's stopRefresh or stopLoadMore
 * clears them.
 */
package com.dravelio.qingyan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelio.qingyan.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the top down past the
 * header's height and letting go refreshes; tapping the footer, or pulling the bottom up past that
 * distance, loads more while setPullLoadEnable(true). The listener's request runs until
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private View mHeaderContent;
    private TextView mHeaderText, mFooterText;
    /**
     * Threshold in pixels for both pulls, and also the height the header keeps while refreshing.
     */
    private int mPullDistance;
    private float mLastY = -1;
    /**
     * mHeaderHeight mirrors the header content's layout height; mFooterPull covers the upward
     * travel of the current gesture only and is reset on every release.
     */
    private int mHeaderHeight, mFooterPull;
    private boolean mRefreshing, mLoading, mPullLoadEnable;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = getResources().getDimensionPixelSize(R.dimen.xlistview_pull_distance);

        View header = inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
        addHeaderView(header, null, false);
        // The header starts collapsed and takes no space until it is pulled.
        setHeaderHeight(0);

        View footer = inflate(context, R.layout.xlistview_footer, null);
        mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load-more starts off, with the footer text hidden, until the caller enables it.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
        // While a load is running the loading text stays; stopLoadMore restores the normal text
        // later.
        if (!mLoading) {
            mFooterText.setText(R.string.xlistview_footer_normal);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(R.string.xlistview_footer_normal);
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, so an upward move on an open header can only close
        // it.
        mHeaderHeight = Math.max(height, 0);
        mHeaderContent.getLayoutParams().height = mHeaderHeight;
        mHeaderContent.requestLayout();
        // The refreshing text takes priority over the pull state, which is why startRefresh sets
        // mRefreshing before it resizes the header.
        mHeaderText.setText(mRefreshing ? R.string.xlistview_header_refreshing
                : mHeaderHeight > mPullDistance ? R.string.xlistview_header_ready
                : R.string.xlistview_header_normal);
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mPullDistance);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoading) {
            mLoading = true;
            mFooterText.setText(R.string.xlistview_footer_loading);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Position 0 is the header itself, so this runs only when the list is scrolled to
                // the top, and only once the header is open or the finger moves down.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
                    // Half the finger's travel, so the header lags behind it.
                    setHeaderHeight(mHeaderHeight + (int) (dy / 2));
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                // getCount includes the header and footer, so the last position is the footer
                // view.
                if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || dy < 0)) {
                    // E.g. with a 100 px threshold, dragging 240 px upward adds 120, which passes
                    // the threshold, so the ready text shows and the release starts a load.
                    mFooterPull = Math.max(mFooterPull - (int) (dy / 2), 0);
                    mFooterText.setText(mFooterPull > mPullDistance
                            ? R.string.xlistview_footer_ready : R.string.xlistview_footer_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight > mPullDistance) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // The list saw the finger go down: cancel it, or the pull would end as a tap on a row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // startLoadMore still checks that loading is enabled and idle, and does nothing
                // otherwise.
                if (mFooterPull > mPullDistance) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
