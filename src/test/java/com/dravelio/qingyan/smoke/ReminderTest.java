/*
 * Checks the daily reminder alarms and the day change at midnight, with the clock set through the
 * test base. The first test lets a logged-in start fetch the settings and schedule the alarms,
 * then resets them through AlertUtil.set and fires one to get the notification. The second test
 * starts MainActivity and CommonService, feeds pedometer readings through walk, sends a time tick
 * after midnight, and rebuilds the pedometer as a new process would. hours reads the scheduled
 * alarms back as sorted trigger hours.
 */
package com.dravelio.qingyan.smoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.service.AlertUtil;
import com.dravelio.qingyan.service.CommonService;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.Pedometer;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Reminders and day change. */
public class ReminderTest extends SmokeTestBase {

    @Test
    public void theFrequencySetsThatManyDailyAlarmsAndAnAlarmPostsTheReminder() throws Exception {
        loginAs("13700001001");
        // Every reminder hour has passed today: each is first due tomorrow, none at once.
        setClock(23, 0);
        ApiServer.SmokeSettings s = new ApiServer.SmokeSettings();
        s.smokeProductId = 20;
        s.smokeProductName = "利群（新版）";
        s.tarContent = 11;
        s.smokeProductCount = 1;
        // remindFreq 3 asks for three daily reminders; the other fields make a complete cigarette
        // setting.
        s.remindFreq = 3;
        server.userByPhone("13700001001").smokeSettings = s;
        // A logged-in start fetches the settings and sets their reminders.
        Robolectric.buildActivity(StartActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The settings arrive asynchronously, so the test waits until all three alarms are
        // scheduled.
        waitUntil(() -> alarms.getScheduledAlarms().size() == 3);
        // At 23:00 the hours 12, 18 and 22 have all passed, so each must trigger tomorrow, which
        // hours checks against the current time.
        assertEquals(Arrays.asList(12, 18, 22), hours(alarms));
        // A smaller frequency keeps only the first hours; 0 cancels all.
        AlertUtil.set(app, 1);
        assertEquals(Arrays.asList(12), hours(alarms));

        // Firing runs the alarm's pending intent, and idle(0) runs the work it posts, so the
        // notification exists before it is read.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("记得记录今天的吸烟量哦", shadowOf(reminder).getContentText().toString());
        // Tapping the reminder opens StartActivity.
        assertEquals(StartActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        AlertUtil.set(app, 0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static List<Integer> hours(ShadowAlarmManager alarms) {
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            // Each alarm must repeat once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            hours.add(c.get(Calendar.HOUR_OF_DAY));
        }
        // Sorting by natural order keeps the comparison independent of the order the alarms were
        // scheduled in.
        hours.sort(null);
        return hours;
    }

    @Test
    public void theTimeTickAtMidnightGreetsAnewAndStartsANewStepDay() throws Exception {
        loginAs("13700001002");
        setClock(23, 30);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TextView greeting = first.get().findViewById(R.id.home_title_time_text);
        idle(1000);
        assertEquals("晚上好", greeting.getText().toString());
        // MainActivity starts CommonService, which listens to the time tick.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommonService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records startService, so the test builds the service from the captured
        // intent and runs create to get its time-tick listening going.
        Robolectric.buildService(CommonService.class, service).create();
        walk(1000);
        walk(1300);
        // The first reading, 1000, is the baseline, so 1300 counts 300 steps.
        assertEquals(300f, Pedometer.getInstance().getStepCount(), 0);
        // The device restarted and its counter with it: 10 steps since then.
        walk(10);
        // A reading below the last one counts whole as new steps: 300 + 10 = 310.
        assertEquals(310f, Pedometer.getInstance().getStepCount(), 0);

        setClock(0, 0);
        // With the clock at 00:00, the tick makes the app treat the time as a new day.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(1000);
        // The greeting follows the new hour and the step count starts again at 0.
        assertEquals("凌晨好", greeting.getText().toString());
        assertEquals(0f, Pedometer.getInstance().getStepCount(), 0);
        // The day's first reading is its baseline.
        walk(1400);
        walk(1500);
        assertEquals(100f, Pedometer.getInstance().getStepCount(), 0);

        // The app restarts the same day and goes on from the day's total.
        first.pause().stop().destroy();
        // Gives a fresh pedometer, as a new process would have.
        newProcessPedometer();
        Robolectric.buildActivity(MainActivity.class).setup();
        walk(1550);
        // 150 is the day's 100 plus 50 over the last reading, 1500.
        assertEquals(150f, Pedometer.getInstance().getStepCount(), 0);
    }
}
