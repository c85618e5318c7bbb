/*
 * Opens the invite screen from the Me tab's share entry and tests its two share buttons. With no
 * WeChat client the user gets a toast. Once a QQ package is installed in the package manager, the
 * QQ button starts a share intent carrying the app's share title.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.InviteActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Me's share entry opens the invite screen, which shares the app. */
public class InviteActivityTest extends AppTestBase {

    @Test
    public void meShareEntrySharesTheApp() {
        loginAs("13800170001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Idling commits the tab switch so the Me fragment's views exist before the share entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.me_shared).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), open.getComponent().getClassName());
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, open).setup().get();

        // Without WeChat the user is told so.
        invite.findViewById(R.id.invite_share_wx).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // With QQ the app's page goes to QQ.
        PackageInfo qq = new PackageInfo();
        // Installing a package with this name is what makes QQ count as present.
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        invite.findViewById(R.id.invite_share_qq).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, share.getAction());
        assertEquals(invite.getString(R.string.invite_share_title), share.getStringExtra("title"));
        // The completion toast is already the latest right after the share starts, with no result
        // sent back.
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
    }
}
