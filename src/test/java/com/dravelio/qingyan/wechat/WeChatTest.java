package com.dravelio.qingyan.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.InviteActivity;
import com.dravelio.qingyan.ui.activity.LoginActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SetUserInfoActivity;
import com.dravelio.qingyan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat login and share answers, and the WeChat and QQ share targets of the article page and the invite screen. */
public class WeChatTest extends AppTestBase {

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer reaching WXEntryActivity, as the stand-in SDK's header describes it. */
    private static WXEntryActivity answer(int type, int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wx_command_type", type)
                .putExtra("_wx_errcode", errCode)
                .putExtra("_wx_auth_code", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /** Logs in through WeChat from the login screen; returns the screen it opened next. */
    private static String weixinLogin(String code) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.login_by_weixin).performClick();
        Intent auth = shadowOf(login).getNextStartedActivity();
        assertEquals(WXApiImpl.WECHAT_PACKAGE, auth.getPackage());
        assertEquals(1, auth.getIntExtra("_wx_command_type", 0));
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wx_auth_scope"));

        WXEntryActivity entry = answer(1, 0, code);
        assertEquals("微信登录中", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        waitUntil(login::isFinishing);
        String next = shadowOf(login).getNextStartedActivity().getComponent().getClassName();
        controller.destroy();
        return next;
    }

    @Test
    public void weixinLoginRoutesNewAndKnownUsers() {
        install(WXApiImpl.WECHAT_PACKAGE);
        assertEquals(SetUserInfoActivity.class.getName(), weixinLogin("wx-code-f1"));
        Account account = AccountManager.getInstance().getAccount();
        assertEquals("微信用户", account.nickname);
        String userId = account.user_id;

        AccountManager.getInstance().logout();
        assertEquals(MainActivity.class.getName(), weixinLogin("wx-code-f1"));
        assertEquals(userId, AccountManager.getInstance().getAccount().user_id);
        ApiServer.User known = server.userByToken(AccountManager.getInstance().getAccount().token);
        assertEquals("wx-code-f1", known.wxCode);
    }

    @Test
    public void refusedAnswersAndShareAnswersShowTheirToasts() {
        String[][] cases = {
                {"1", "-4", "拒绝授权"}, {"1", "-2", "取消微信登录"}, {"1", "-1", "微信登录失败"},
                {"2", "0", "分享成功"}, {"2", "-2", "分享取消"}, {"2", "-4", "分享拒绝"}, {"2", "-3", "分享失败"}};
        for (String[] c : cases) {
            WXEntryActivity entry = answer(Integer.parseInt(c[0]), Integer.parseInt(c[1]), null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
        assertFalse(AccountManager.getInstance().isLogined());
    }

    @Test
    public void sharesAreHandedToWeChatAndQqWhenInstalled() {
        loginAs("13800030001");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Without QQ both QQ targets fail.
        invite.findViewById(R.id.invite_share_qq_zone).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(invite).getNextStartedActivity());

        install(WXApiImpl.WECHAT_PACKAGE);
        invite.findViewById(R.id.invite_share_wx).performClick();
        Intent chat = shadowOf(invite).getNextStartedActivity();
        assertEquals(WXApiImpl.WECHAT_PACKAGE, chat.getPackage());
        assertEquals(2, chat.getIntExtra("_wx_command_type", 0));
        assertEquals(0, chat.getIntExtra("_wx_scene", -1));
        assertEquals(invite.getString(R.string.invite_share_title), chat.getStringExtra("_wx_title"));
        assertTrue(chat.getStringExtra("_wx_webpage_url").startsWith("https://"));
        invite.findViewById(R.id.invite_share_wx_timeline).performClick();
        assertEquals(1, shadowOf(invite).getNextStartedActivity().getIntExtra("_wx_scene", -1));
    }
}
