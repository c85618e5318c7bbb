/*
 * Walks through phone login from the login screen: request an SMS code, see the 60-second
 * countdown, and log in with the code the server sent. A new number lands on profile setup and a
 * known one on the main screen. The fields are set by openPhoneLogin, which each test calls first,
 * and the helpers type, requestCode and logIn act on them. A wrong code, an empty number and a
 * malformed number are checked to fail, leaving the user logged out or the button restored.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.LoginActivity;
import com.dravelio.qingyan.ui.activity.LoginByPhoneActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SetUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Phone login, from the login screen. */
public class LoginByPhoneActivityTest extends AppTestBase {
    /**
     * Set by openPhoneLogin; logIn waits for this screen to finish and reads the screen it opened
     * next.
     */
    LoginActivity login;
    LoginByPhoneActivity phoneLogin;
    TextView getCode;

    private void openPhoneLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_phone).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginByPhoneActivity.class.getName(), intent.getComponent().getClassName());
        phoneLogin = Robolectric.buildActivity(LoginByPhoneActivity.class, intent).setup().get();
        getCode = (TextView) phoneLogin.findViewById(R.id.login_phone_get_code);
    }

    private void type(int id, String text) {
        ((EditText) phoneLogin.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void requestCode(String phone) {
        type(R.id.login_phone_phone_input, phone);
        getCode.performClick();
        // Idling runs the posted countdown step so the label reads 60秒 at once; the toast comes
        // later, after the server answers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        waitForToast("验证码已发送到指定手机，请注意查收");
    }

    /** Logs in with the code the server sent; returns the screen LoginActivity opened. */
    private String logIn(String phone) {
        type(R.id.login_phone_code_input, server.lastSmsCode(phone));
        phoneLogin.findViewById(R.id.login_phone_action_btn).performClick();
        // A successful login closes the login screen as well as the phone screen; the wait is on
        // the former.
        waitUntil(login::isFinishing);
        assertTrue(phoneLogin.isFinishing());
        Account account = AccountManager.getInstance().getAccount();
        assertEquals(phone, account.phone);
        assertEquals(server.userByPhone(phone).token, account.token);
        // The next screen is started by the login screen, not by the phone screen.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newUserLogsInWithSmsCodeAndSetsUpProfile() {
        openPhoneLogin();
        getCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13800020001";
        requestCode(phone);
        // One second of looper time takes the countdown from 60 to 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", getCode.getText().toString());

        String code = server.lastSmsCode(phone);
        // Any code but the server's is typed: if the server sent 000000 the test types 111111,
        // otherwise 000000.
        type(R.id.login_phone_code_input, code.equals("000000") ? "111111" : "000000");
        phoneLogin.findViewById(R.id.login_phone_action_btn).performClick();
        waitForToast("登录失败");
        assertFalse(phoneLogin.isFinishing());
        assertFalse(AccountManager.getInstance().isLogined());

        assertEquals(SetUserInfoActivity.class.getName(), logIn(phone));
    }

    @Test
    public void refusedCodeRequestRestoresTheButton() {
        openPhoneLogin();
        type(R.id.login_phone_phone_input, "12345");
        getCode.performClick();
        // The button is disabled as soon as the request goes out, then enabled again with its
        // label restored once the server refuses the number.
        assertFalse(getCode.isEnabled());
        waitForToast("手机号码格式不正确");
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void knownUserGoesToMain() {
        server.signUp("13800020002");
        openPhoneLogin();
        requestCode("13800020002");
        assertEquals(MainActivity.class.getName(), logIn("13800020002"));
    }
}
