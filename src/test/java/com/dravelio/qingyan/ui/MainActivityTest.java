/*
 * Tests the main screen's three tabs. Only one fragment shows at a time, and each tap selects its
 * tab button. Going back to a tab reuses the same fragment and views, so tabs are hidden rather
 * than recreated. It also checks that setup starts CommonService and asks for storage write
 * permission, and that recreating the activity keeps the three restored fragments with the home
 * shown.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.service.CommonService;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.fragment.ArticleFragment;
import com.dravelio.qingyan.ui.fragment.HomeFragment;
import com.dravelio.qingyan.ui.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The main screen's tabs, its service and the storage permission. */
public class MainActivityTest extends AppTestBase {

    /**
     * Returns the only fragment not hidden, or null if all are hidden; fails if two are visible at
     * once.
     */
    private static Fragment visible(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals("one tab shown at a time", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the fragment transaction run before the test looks at the fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndKeepTheirState() {
        loginAs("13800060001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // Setting up the activity starts CommonService, read here as the first service started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommonService.class.getName(), service.getComponent().getClassName());
        // The last permission request includes external storage writing.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        Fragment home = visible(activity);
        assertTrue(home instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        tap(activity, R.id.tab_article);
        Fragment article = visible(activity);
        assertTrue(article instanceof ArticleFragment);
        assertTrue(activity.findViewById(R.id.tab_article).isSelected());
        assertFalse(activity.findViewById(R.id.tab_home).isSelected());

        tap(activity, R.id.tab_me);
        assertTrue(visible(activity) instanceof MeFragment);

        // Back on earlier tabs: the same fragments with the same views, not new ones.
        android.view.View homeView = home.getView();
        tap(activity, R.id.tab_home);
        assertSame(home, visible(activity));
        // The home's view is the same object too, so its state survived being hidden.
        assertSame(homeView, home.getView());
        tap(activity, R.id.tab_article);
        assertSame(article, visible(activity));
        // There are still three fragments after several switches, one per tab, so no tap added a
        // duplicate.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());

        // Made anew (as on rotation): the restored tabs are used again, the home shown, none stacked on them.
        MainActivity recreated = controller.recreate().get();
        assertTrue(visible(recreated) instanceof HomeFragment);
        // Still three fragments after recreation: the restored ones are reused, not stacked with
        // new ones.
        assertEquals(3, recreated.getSupportFragmentManager().getFragments().size());
    }
}
