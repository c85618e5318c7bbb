package com.dravelio.qingyan.smoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.event.SmokeViewRefreshEvent;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.JoinQyanActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SmokeConfigSettingActivity;
import com.dravelio.qingyan.ui.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The home tracker. */
public class HomeTrackerTest extends SmokeTestBase {

    @Test
    public void tapsAddTheSetNumberUpTo99AndStepsLowerTheRemainingTar() throws Exception {
        loginAs("13700000701");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // No cigarette yet: the setup prompt, and a tap on add opens the settings.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_smoke_setting_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_smoke_smoke_count).getVisibility());
        main.findViewById(R.id.home_smoke_add_btn).performClick();
        assertEquals(SmokeConfigSettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        first.pause().stop().destroy();
        // Gone with its screen, the home polls the pedometer no more.
        idle(2100);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // The server holds 中华（硬） (11 mg) by threes and 93 cigarettes today; the app's start fetches them.
        ApiServer.User user = server.userByPhone("13700000701");
        synchronized (server) {
            ApiServer.SmokeSettings s = new ApiServer.SmokeSettings();
            s.smokeProductId = 36;
            s.smokeProductName = "中华（硬）";
            s.tarContent = 11;
            s.smokeProductCount = 3;
            user.smokeSettings = s;
            user.day(ApiServer.today()).totalProductCount = 93;
            user.day(ApiServer.today()).tar = 93 * 11;
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> SmokeManager.getInstance().getSmokeCount() == 93);
        idle(2100);
        main = opened(MainActivity.class);
        TextView count = main.findViewById(R.id.home_smoke_smoke_count);
        TextView tar = main.findViewById(R.id.home_smoke_tar_count);
        assertEquals("93", count.getText().toString());
        assertEquals("焦油 1023.0mg", tar.getText().toString());

        main.findViewById(R.id.home_smoke_add_btn).performClick();
        assertEquals("96", count.getText().toString());
        assertEquals("焦油 1056.0mg", tar.getText().toString());
        waitUntil(() -> user.day(ApiServer.today()).totalProductCount == 96);
        // 96 + 3 would reach 99: refused, on screen and on the server.
        idle(400);
        main.findViewById(R.id.home_smoke_add_btn).performClick();
        idle(500);
        assertEquals("96", count.getText().toString());
        assertEquals(96, user.day(ApiServer.today()).totalProductCount);

        // The step counter moves by 600 steps: 4 mg less remaining tar once the home polls it.
        walk(5000);
        walk(5600);
        idle(2000);
        assertEquals("600步", ((TextView) main.findViewById(R.id.home_smoke_move_count)).getText().toString());
        assertEquals("剩余焦油 1052.0mg", ((TextView) main.findViewById(R.id.home_smoke_tar_last_count)).getText().toString());

        // The join image opens the QQ-group screen; a long press copies the group id.
        main.findViewById(R.id.home_join_img).performClick();
        JoinQyanActivity join = opened(JoinQyanActivity.class);
        join.findViewById(R.id.join_text_clip_view).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(join.getString(R.string.join_qq_group_id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A new day with nothing smoked yet, fetched as a start does: the home's next refresh shows 0 again.
        synchronized (server) {
            user.days.clear();
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> SmokeManager.getInstance().getSmokeCount() == 0);
        EventBus.getDefault().post(new SmokeViewRefreshEvent());
        idle(1000);
        assertEquals("0", count.getText().toString());
    }
}
