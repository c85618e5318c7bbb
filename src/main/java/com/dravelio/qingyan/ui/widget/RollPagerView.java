package com.dravelio.qingyan.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dravelio.qingyan.ui.adapter.CyclePagerAdapter;

/**
 * A banner: a ViewPager over a CyclePagerAdapter with a row of dots (DotHintView) at its bottom
 * edge. With auto scroll on it moves to the next page every few seconds; a touch restarts that
 * wait. Pages run without end (the adapter wraps positions), so the listener gets the pager's
 * position, which may exceed the item count.
 */
public class RollPagerView extends RelativeLayout {

    public interface onPagerChangeListener {
        void onPageSelected(int position);
    }

    private static final long SCROLL_DELAY = 3000;

    private final ViewPager mViewPager;
    private final DotHintView mHintView;
    private CyclePagerAdapter<?> mAdapter;
    private onPagerChangeListener mListener;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemsSize() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            scheduleScroll();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RollPagerView.this.onPageSelected(position);
            }
        });

        mHintView = new DotHintView(context);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(ALIGN_PARENT_BOTTOM);
        hintParams.addRule(CENTER_HORIZONTAL);
        addView(mHintView, hintParams);
    }

    public void setAdapter(CyclePagerAdapter<?> adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Setting the adapter again drops the pages built from the old items.
                mViewPager.setAdapter(mAdapter);
                showFirstItem();
            }
        });
        showFirstItem();
    }

    /** The first item again, at a position far from both ends when the pages run without end. */
    private void showFirstItem() {
        int size = mAdapter.getItemsSize();
        mHintView.initView(size, 0);
        if (size > 1) {
            int middle = Integer.MAX_VALUE / 2;
            mViewPager.setCurrentItem(middle - middle % size, false);
        }
    }

    public void setOnPagerChangeListener(onPagerChangeListener listener) {
        mListener = listener;
    }

    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        scheduleScroll();
    }

    private void scheduleScroll() {
        removeCallbacks(mScrollTask);
        if (mAutoScroll) {
            postDelayed(mScrollTask, SCROLL_DELAY);
        }
    }

    /** Shows the page at this pager position in the dots and tells the listener. */
    public void onPageSelected(int position) {
        if (mAdapter != null && mAdapter.getItemsSize() > 0) {
            mHintView.setCurrent(position % mAdapter.getItemsSize());
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scheduleScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mScrollTask);
        }
        return super.dispatchTouchEvent(ev);
    }
}
