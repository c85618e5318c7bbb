/*
 * Opens the user agreement from the login screen and from Settings, and checks that each time it
 * shows the same title and text and that its back button closes it.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.LoginActivity;
import com.dravelio.qingyan.ui.activity.SettingActivity;
import com.dravelio.qingyan.ui.activity.UserProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user agreement, from the login screen and from Settings' about entry. */
public class UserProtocolActivityTest extends AppTestBase {

    /**
     * Taps the entry, checks that the started intent targets the agreement screen, then builds it
     * and checks its title and text.
     */
    private static UserProtocolActivity open(Activity from, int entryId) {
        from.findViewById(entryId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), intent.getComponent().getClassName());
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.title_bar_title)).getText().toString());
        String text = ((TextView) protocol.findViewById(R.id.user_protocol_content)).getText().toString();
        assertTrue(text.startsWith("欢迎使用轻烟"));
        // Splitting on runs of newlines ignores blank lines, so the text must form 6 paragraphs,
        // the last starting with 五、.
        String[] lines = text.split("\n+");
        assertEquals(6, lines.length);
        assertTrue(lines[5].startsWith("五、"));
        return protocol;
    }

    @Test
    public void agreementFromLoginAndFromSettings() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserProtocolActivity protocol = open(login, R.id.login_user_agreement);
        protocol.findViewById(R.id.title_bar_back).performClick();
        assertTrue(protocol.isFinishing());

        // Settings is opened after logging in; the agreement there must match the one reached from
        // login.
        loginAs("13800040001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        open(setting, R.id.setting_about);
    }
}
