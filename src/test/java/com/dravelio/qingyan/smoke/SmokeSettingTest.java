/*
 * Drives the smoke setting screen end to end. From the home button it opens the settings, picks a
 * cigarette through the picker screen, sets a reminder frequency and a count, and saves. It then
 * checks that the same choice reached the server, the local store and the alarm manager, and that
 * the home screen uses it, recording the chosen count on one tap.
 */
package com.dravelio.qingyan.smoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.SmokeSettingsEntity;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SmokeConfigSettingActivity;
import com.dravelio.qingyan.ui.activity.SmokeSelecteActivity;
import com.dravelio.qingyan.util.SmokeDataStoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Smoke settings. */
public class SmokeSettingTest extends SmokeTestBase {

    @Test
    public void aSavedSettingReachesServerStoreHomeAndReminders() {
        loginAs("13700000801");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_smoke_setting_btn).performClick();
        SmokeConfigSettingActivity settings = opened(SmokeConfigSettingActivity.class);

        // Saving before any cigarette is chosen only yields the prompt toast.
        settings.findViewById(R.id.title_bar_action).performClick();
        assertEquals("请设置香烟", ShadowToast.getTextOfLatestToast());

        // The name opens the picker; its first cigarette (白沙（精品）, 11 mg) comes back.
        settings.findViewById(R.id.smoke_setting_smoke_name).performClick();
        // This is the intent that the name tap started; it is handed back to receiveResult below
        // so the picker's result is matched to that request.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SmokeSelecteActivity picker = Robolectric.buildActivity(SmokeSelecteActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.smoke_data_listview);
        // Position 1 and id 1 pick the row that the checks below expect as product id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("白沙（精品）", ((TextView) settings.findViewById(R.id.smoke_setting_smoke_name)).getText().toString());
        // Frequency 2 and count 2 are the values the server and store checks below expect.
        settings.findViewById(R.id.smoke_setting_notify_times_2).performClick();
        settings.findViewById(R.id.smoke_setting_add_num_2).performClick();
        settings.findViewById(R.id.title_bar_action).performClick();
        // Saving goes to the server asynchronously, so the test polls until the screen closes
        // before reading any state.
        waitUntil(settings::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        ApiServer.SmokeSettings onServer = server.userByPhone("13700000801").smokeSettings;
        assertEquals(1, onServer.smokeProductId);
        assertEquals(2, onServer.remindFreq);
        assertEquals(2, onServer.smokeProductCount);
        // The local store keeps more than the server fields: the product name and its tar content
        // too.
        SmokeSettingsEntity stored = SmokeDataStoreUtil.getSmokeSetting();
        assertEquals(1, stored.getSmokeProductId());
        assertEquals("白沙（精品）", stored.getSmokeProductName());
        assertEquals(11f, stored.getTarContent(), 0.01f);
        assertEquals(2, stored.getRemindFreq());
        assertEquals(2, stored.getSmokeProductCount());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Two alarms are expected, the same number as the reminder frequency chosen.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The home leaves its prompt for the day's (empty) record.
        idle(1000);
        // After idling, the home has hidden its setting button and shows the day's tar, 0 mg with
        // nothing recorded yet.
        assertEquals(View.GONE, main.findViewById(R.id.home_smoke_setting_btn).getVisibility());
        assertEquals("焦油 0mg", ((TextView) main.findViewById(R.id.home_smoke_tar_count)).getText().toString());
        // A tap now records 2 白沙 cigarettes on the server.
        main.findViewById(R.id.home_smoke_add_btn).performClick();
        // One tap adds the configured count of 2 at once; the server is polled because the request
        // runs in the background.
        waitUntil(() -> server.userByPhone("13700000801").day(ApiServer.today()).totalProductCount == 2);
        // The day's tar is the count times the product's tar: 2 × 11 mg = 22 mg.
        assertTrue(server.userByPhone("13700000801").day(ApiServer.today()).tar == 22f);
    }
}
