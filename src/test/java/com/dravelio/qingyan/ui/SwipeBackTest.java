/*
 * Checks the edge swipe back: a swipe starting mid-screen leaves the about screen open, while one
 * from the left edge closes it. On the profile screen the same edge swipe does nothing.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.ui.activity.AboutUsActivity;
import com.dravelio.qingyan.ui.activity.SetUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens' swipe back: from the left edge it closes a screen, unless the screen switched it off. */
public class SwipeBackTest extends AppTestBase {

    /**
     * Sends a down, a move to the midpoint and an up over 100 ms at roughly constant height, as a
     * quick horizontal drag.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 302, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 305, 0));
    }

    @Test
    public void edgeSwipeClosesOnlyWhileEnabled() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int width = about.getWindow().getDecorView().getWidth();
        swipe(about, width / 2f, width - 1);
        assertFalse("a swipe away from the edge stays", about.isFinishing());
        // Starting at x = 2 counts as the left edge, and ending at 60% of the width closes the
        // screen.
        swipe(about, 2, width * 0.6f);
        assertTrue(about.isFinishing());

        loginAs("13800050003");
        SetUserInfoActivity profile = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        // The same edge swipe, measured with the about screen's width, leaves this screen open.
        swipe(profile, 2, width * 0.6f);
        assertFalse(profile.isFinishing());
    }
}
