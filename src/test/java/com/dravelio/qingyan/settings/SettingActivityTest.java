/*
 * Drives the settings screen and the main screen against the shared stub server, checking the
 * version line and the update check, the clear-cache flow and logout. publish makes the server
 * report a newer version, and the @After method turns that off again. Both write the server's
 * fields inside synchronized (server), so the writes hold the same monitor as every other locked
 * access to it. alert, message and ok find, read and confirm the app's alert dialog by its message
 * view. Each test logs in before building its activities.
 */
package com.dravelio.qingyan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.Config;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.SettingActivity;
import com.dravelio.qingyan.ui.activity.StartActivity;
import com.dravelio.qingyan.util.AppDataManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Settings, and the update check at the main screen's start. */
public class SettingActivityTest extends AppTestBase {

    /**
     * Runs after every test, so a version published by one test does not raise an update alert in
     * the next. With code 1 the check reports the app as current, as the first click in
     * showsVersionAndChecksForUpdates shows.
     */
    @After
    public void noNewerVersion() {
        synchronized (server) {
            server.latestVersionCode = 1;
        }
    }

    /**
     * Code 2 is above the value 1 that the check treats as current, so the next check offers this
     * name and these notes.
     */
    private static void publish(String name, String notes) {
        synchronized (server) {
            server.latestVersionCode = 2;
            server.latestVersionName = name;
            server.latestDescription = notes;
        }
    }

    /** The CommAlertDialog on screen, or null. */
    private static Dialog alert() {
        // getShownDialogs also keeps dialogs that were later dismissed, so isShowing drops closed
        // ones. The message-view lookup tells the alert apart from other dialogs, such as the
        // loading dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.comm_alert_message) != null) {
                return d;
            }
        }
        // Tests assert this null to prove either that no alert appeared or that a confirmed alert
        // closed.
        return null;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.comm_alert_message)).getText().toString();
    }

    private static void ok() {
        // Throws NullPointerException when no alert is showing, so callers first wait for the
        // alert or assert that it is there.
        alert().findViewById(R.id.comm_alert_ok).performClick();
    }

    private static SettingActivity openSettings(String phone) {
        loginAs(phone);
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and accept clicks.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndChecksForUpdates() {
        SettingActivity setting = openSettings("13800140001");
        assertEquals("当前版本：1.0.0", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());

        setting.findViewById(R.id.setting_check_upgrade).performClick();
        // The check answers asynchronously, so the test waits for the up-to-date toast instead of
        // asserting at once. No alert may appear when nothing newer exists.
        waitUntil(() -> "当前版本是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(alert());

        publish("1.1.0", "修复已知问题");
        setting.findViewById(R.id.setting_check_upgrade).performClick();
        waitUntil(() -> alert() != null);
        // The alert text must carry both the published version name and its notes.
        assertTrue(message(alert()).contains("1.1.0"));
        assertTrue(message(alert()).contains("修复已知问题"));
        ok();
        // Confirming starts an ACTION_VIEW intent whose path is built from the version name: 1.1.0
        // gives origin + "/apk/qingyan-1.1.0.apk".
        Intent view = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.origin() + "/apk/qingyan-1.1.0.apk", view.getDataString());
        assertNull(alert());
    }

    @Test
    public void mainScreenOffersNewerVersionAtStart() {
        // Publishing comes before login and the build, so the check MainActivity makes while
        // starting already sees 1.2.0.
        publish("1.2.0", "新功能");
        loginAs("13800140002");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> alert() != null);
        assertTrue(message(alert()).contains("1.2.0"));
    }

    private static Realm realm(Activity activity, String name) {
        // Opens the Realm file by name with the activity as context; the test reopens the same
        // names after clearing to count the remaining rows.
        return Realm.getInstance(new RealmConfiguration.Builder(activity).name(name).build());
    }

    private static void cacheArticle(Realm realm, String id) {
        ArticleEntity article = new ArticleEntity();
        article.setArticle_id(id);
        // Realm writes need an open transaction, so the copy sits between begin and commit.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(Collections.singletonList(article));
        realm.commitTransaction();
    }

    @Test
    public void clearCacheEmptiesImagesFilesAndArticleCaches() throws Exception {
        SettingActivity setting = openSettings("13800140003");
        ImagePipeline pipeline = Fresco.getImagePipeline();
        Uri image = Uri.parse("http://127.0.0.1/cover.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Puts a 4×4 bitmap straight into Fresco's memory cache under the key the pipeline derives
        // for this URI, so isInBitmapMemoryCache is true without any fetch. The releaser is a
        // no-op, so closing the reference leaves the bitmap alone.
        pipeline.getBitmapMemoryCache().cache(
                pipeline.getCacheKeyFactory().getBitmapCacheKey(ImageRequest.fromUri(image), null),
                CloseableReference.of(new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0)));
        assertTrue(pipeline.isInBitmapMemoryCache(image));
        File saved = new File(Config.getAppImagesPath(), "avatar.jpg");
        File cached = new File(setting.getCacheDir(), "page.html");
        // createNewFile returns false for a file that already exists, so a leftover from an
        // earlier run fails here.
        assertTrue(saved.createNewFile() && cached.createNewFile());
        cacheArticle(realm(setting, "articles.realm"), "9001");
        cacheArticle(realm(setting, "recommendarticles.realm"), "9002");

        setting.findViewById(R.id.setting_clear_cache).performClick();
        // The confirmation alert must be showing right after the click, with no wait.
        assertEquals("清除本地缓存数据？", message(alert()));
        ok();
        // The loading dialog stays up a moment as feedback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // getLatestDialog is the most recently shown dialog, and it must have closed within the
        // 1500 ms.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(pipeline.isInBitmapMemoryCache(image));
        assertFalse(saved.exists());
        assertFalse(cached.exists());
        // Reopening the file by name and finding zero rows shows the articles were deleted, not
        // just that the instance was closed.
        assertEquals(0, realm(setting, "articles.realm").where(ArticleEntity.class).findAll().size());
        assertEquals(0, realm(setting, "recommendarticles.realm").where(ArticleEntity.class).findAll().size());
    }

    @Test
    public void logoutClearsAccountAndSmokeDataAndStartsOver() {
        loginAs("13800140004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built too, so the test can check that logout finishes every open screen
        // and not only the settings.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Nonzero smoke data and smoke_id are seeded first, so the zeros asserted after logout
        // prove a reset.
        SmokeManager.getInstance().setSmokeData(5, 6);
        AppDataManager.getInstance().getEditor().putInt("smoke_id", 3).commit();

        setting.findViewById(R.id.setting_exit).performClick();
        assertEquals("退出当前账号？", message(alert()));
        ok();

        assertFalse(AccountManager.getInstance().isLogined());
        assertEquals(0, SmokeManager.getInstance().getSmokeCount());
        assertEquals(0, AppDataManager.getInstance().getInt("smoke_id"));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        // After finishing both screens the app restarts at StartActivity.
        assertEquals(StartActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
