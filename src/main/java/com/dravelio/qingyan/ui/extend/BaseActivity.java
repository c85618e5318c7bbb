package com.dravelio.qingyan.ui.extend;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.avos.avoscloud.AVAnalytics;
import com.dravelio.qingyan.AppManager;

/**
 * Base of the app's screens. initView() and setLisetener() run once onCreate has finished (the
 * subclasses set up their state after setContentView). While swipe is enabled, a swipe to the right
 * that starts at the left edge closes the screen. Every screen is known to AppManager while alive.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int EDGE_DP = 24;

    private boolean mSwipeEnabled = true;
    private boolean mSwipeFromEdge;
    private float mDownX;
    private float mDownY;

    public abstract void initView();

    public abstract void setLisetener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
        setLisetener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mSwipeFromEdge = mDownX < EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - mDownX;
                    // A mostly horizontal move over a quarter of the screen's width.
                    if (mSwipeFromEdge && dx > getWindow().getDecorView().getWidth() / 4f
                            && Math.abs(ev.getY() - mDownY) < dx) {
                        mSwipeFromEdge = false;
                        finish();
                        return true;
                    }
                    mSwipeFromEdge = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }
}
