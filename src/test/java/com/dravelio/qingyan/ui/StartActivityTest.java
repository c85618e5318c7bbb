/*
 * Tests the splash screen's timed hand-off: nothing opens before 2 s, then the splash finishes and
 * opens login when logged out or main when logged in. Pressing back and destroying the splash
 * cancels the hand-off. A logged-in start loads the day's count from the server and records a
 * login there.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.LoginActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash opens login or the main screen after 2 s; a logged-in start fetches the day's data. */
public class StartActivityTest extends AppTestBase {

    /**
     * Idles 1900 ms and sees nothing, then 200 ms more, so the hand-off must fall between 1.9 and
     * 2.1 s.
     */
    private Intent splashThenNext() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void loggedOutStartOpensLogin() {
        Intent next = splashThenNext();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 2100 ms is past the point where the splash would open its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void loggedInStartOpensMainAndFetchesTheDay() {
        final Account account = loginAs("13900000001");
        ApiServer.User user = server.userByPhone("13900000001");
        // The server's day is seeded with 4 cigarettes and 36 mg so the fetch has values to bring
        // back.
        user.day(ApiServer.today()).totalProductCount = 4;
        user.day(ApiServer.today()).tar = 36f;

        Intent next = splashThenNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        waitUntil(() -> SmokeManager.getInstance().getSmokeCount() == 4);
        // The scan holds the server's lock and passes once any login record carries this account's
        // user_id.
        waitUntil(() -> {
            synchronized (server) {
                return server.loginRecords.stream().anyMatch(r -> account.user_id.equals(r.get("user_id")));
            }
        });
    }
}
