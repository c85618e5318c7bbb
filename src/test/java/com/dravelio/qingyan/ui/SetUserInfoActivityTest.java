/*
 * Tests the two-step first profile screen. A gender must be picked before the age step opens, and
 * back on the age step returns to gender with the choice kept. Finishing saves gender and age
 * bracket to the account and the server, then opens the main screen. Skipping opens the main
 * screen without setting a gender.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SetUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The first profile, gender then age bracket. */
public class SetUserInfoActivityTest extends AppTestBase {

    /**
     * Reads the step prompt, which tells which step is showing.
     */
    private static String desc(Activity activity) {
        return ((TextView) activity.findViewById(R.id.set_userinfo_desc_text)).getText().toString();
    }

    /**
     * Checks that the next screen started is the given one and that the source screen is closing.
     */
    private static void assertOpened(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void genderThenAgeIsSavedAndOpensMain() {
        loginAs("13800050001");
        SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        assertEquals("请选择您的性别", desc(activity));

        activity.findViewById(R.id.set_userinfo_action_btn).performClick();
        assertEquals("还为设置性别，请设置", ShadowToast.getTextOfLatestToast());
        // Without a gender the action only toasts; the age views are not in the hierarchy, so the
        // screen is still on the gender step.
        assertNull(activity.findViewById(R.id.set_userinfo_age_1822));

        activity.findViewById(R.id.set_userinfo_gender_man).performClick();
        activity.findViewById(R.id.set_userinfo_action_btn).performClick();
        assertEquals("请选择您的年龄段", desc(activity));
        // The gender views are gone once the age step shows.
        assertNull(activity.findViewById(R.id.set_userinfo_gender_man));

        // Back on the age step returns to the gender step, with the choice kept.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("请选择您的性别", desc(activity));
        assertTrue(activity.findViewById(R.id.set_userinfo_gender_man).isSelected());

        // The kept gender lets the action move straight to the age step again.
        activity.findViewById(R.id.set_userinfo_action_btn).performClick();
        activity.findViewById(R.id.set_userinfo_age_2335).performClick();
        activity.findViewById(R.id.set_userinfo_action_btn).performClick();
        waitUntil(activity::isFinishing);
        assertOpened(activity, MainActivity.class);

        Account account = AccountManager.getInstance().getAccount();
        assertEquals(1, account.gender);
        // The bracket is stored in the account's birthday field as the text 23-35, while the
        // server holds it as ageName.
        assertEquals("23-35", account.birthday);
        ApiServer.User user = server.userByPhone("13800050001");
        assertEquals(1, user.gender);
        assertEquals("23-35", user.ageName);
    }

    @Test
    public void skipGoesStraightToMain() {
        loginAs("13800050002");
        SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        activity.findViewById(R.id.set_userinfo_jump).performClick();
        assertOpened(activity, MainActivity.class);
        // Gender stays 0 when skipped, while a chosen man is saved as 1.
        assertEquals(0, AccountManager.getInstance().getAccount().gender);
    }
}
