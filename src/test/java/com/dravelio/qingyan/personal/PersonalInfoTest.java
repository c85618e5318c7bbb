/*
 * Drives PersonalInfoActivity against the shared server: reaching it from the Me tab, editing
 * nickname, gender, age range, area and avatar, and saving. The title-bar action button switches
 * between view and edit mode. A save is over when the nickname field is disabled again, which the
 * tests poll for. Avatar uploads use a Qiniu token the screen asks for on opening, so some tests
 * first wait for the server to hold one, then remove it or change the user's token to force a
 * refusal. Helpers pick a gallery picture, type through a field's input filters and walk the area
 * wheels row by row.
 */
package com.dravelio.qingyan.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.event.QiniuTokenEvent;
import com.dravelio.qingyan.stubserver.ApiServer;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.activity.PersonalInfoActivity;
import com.dravelio.qingyan.util.UploadPhotoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import kankan.wheel.widget.WheelView;

public class PersonalInfoTest extends AppTestBase {

    @Test
    public void editsTheProfileFromMeAndSavesIt() throws Exception {
        // Profile fields are set on the server user before loginAs copies them into the saved
        // account.
        ApiServer.User user = server.signUp("13900001301");
        user.nickname = "老王";
        user.gender = 1;
        user.province = "广东";
        user.city = "广州";
        loginAs("13900001301");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The Me tab's views appear only after the looper runs, so the test waits for the user
        // info row.
        waitUntil(() -> main.findViewById(R.id.me_user_info_text) != null);
        main.findViewById(R.id.me_user_info_text).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Skips any other activity the main screen started earlier until the profile screen's
        // intent turns up.
        while (!PersonalInfoActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        // The profile screen is built from the intent the Me tab sent, so it receives exactly what
        // that tap passes.
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();

        EditText name = activity.findViewById(R.id.personal_info_name);
        assertEquals("老王", name.getText().toString());
        assertEquals("13900001301", ((TextView) activity.findViewById(R.id.personal_info_phone_edit)).getText().toString());
        // Province and city are shown joined by a hyphen.
        assertEquals("广东-广州", text(activity, R.id.personal_info_area_edit));
        // In view mode the name cannot be edited, and the gender choice that does not match the
        // user (woman, for gender 1) is hidden.
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.personal_info_edit_gender_woman).getVisibility());

        activity.findViewById(R.id.title_bar_action).performClick();
        assertTrue(name.isEnabled());
        // The action button switches to edit mode, and its label changes to done.
        assertEquals("完成", text(activity, R.id.title_bar_action));
        // type appends at the end, so the name becomes 老王小明, the value checked on the server
        // later.
        type(name, "小明");
        activity.findViewById(R.id.personal_info_edit_gender_woman).performClick();
        assertTrue(activity.findViewById(R.id.personal_info_edit_gender_woman).isSelected());
        assertFalse(activity.findViewById(R.id.personal_info_edit_gender_man).isSelected());

        activity.findViewById(R.id.personal_info_age_edit).performClick();
        // Choosing the 23-35 option in the age dialog fills the field at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_age_2335).performClick();
        assertEquals("23-35", text(activity, R.id.personal_info_age_edit));

        activity.findViewById(R.id.personal_info_area_edit).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        WheelView provinces = city.findViewById(R.id.city_select_province);
        WheelView cities = city.findViewById(R.id.city_select_city);
        List<String> regions = rows(provinces);
        // The province wheel lists 34 rows, and rows() leaves it turned to its last row.
        assertEquals(34, regions.size());
        // Turning the province wheel reloads the city wheel, which is checked here for cities of
        // two provinces.
        provinces.setCurrentItem(regions.indexOf("安徽"));
        assertTrue(rows(cities).containsAll(Arrays.asList("合肥", "芜湖")));
        provinces.setCurrentItem(regions.indexOf("广东"));
        assertTrue(rows(cities).contains("汕头"));
        // A province change puts the city wheel back on its first row: province row 5 starts with
        // 杭州 and row 4 with 广州.
        provinces.setCurrentItem(5);
        assertEquals("杭州", centerRow(cities));
        provinces.setCurrentItem(4);
        assertEquals("广州", centerRow(cities));
        // City row 1 under province row 4, then OK, gives 广东-深圳, which shows that row 4 is 广东.
        cities.setCurrentItem(1);
        city.findViewById(R.id.city_select_ok).performClick();
        assertEquals("广东-深圳", text(activity, R.id.personal_info_area_edit));

        // The avatar is picked before saving, so the same save also uploads it.
        pickFromGallery(activity);
        activity.findViewById(R.id.title_bar_action).performClick();
        waitUntil(() -> !name.isEnabled());

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Account account = AccountManager.getInstance().getAccount();
        assertEquals("老王小明", user.nickname);
        assertEquals("老王小明", account.nickname);
        assertEquals(2, user.gender);
        assertEquals(2, account.gender);
        // The account keeps the age range in its birthday field, while the server stores it as
        // ageName.
        assertEquals("23-35", account.birthday);
        assertEquals("广东", account.province);
        assertEquals("深圳", user.city);
        assertEquals("深圳", account.city);
        assertEquals("23-35", user.ageName);
        assertEquals(user.headimg, account.headimg);
        String key = user.headimg.substring(user.headimg.lastIndexOf('/') + 1);
        // Uploaded avatars are stored under keys that start with avater_.
        assertTrue(key.startsWith("avater_"));
        byte[] uploaded = server.uploads.get(key);
        // Only the first two bytes of the stored upload are checked.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        // The main screen, still alive behind the profile screen, shows the new name in the home
        // greeting, after a full-width comma, and on the Me tab.
        assertEquals("，老王小明", text(main, R.id.home_title_name_text));
        assertEquals("老王小明", text(main, R.id.me_name_text));
    }

    @Test
    public void savingSendsOnlyWhatChanged() {
        loginAs("13900001302");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Renamed elsewhere after the screen showed the account: an unchanged nickname must not be sent back.
        server.userByPhone("13900001302").nickname = "别处改名";
        // Edit mode, then gender man, then save: only the gender differs from the account.
        activity.findViewById(R.id.title_bar_action).performClick();
        activity.findViewById(R.id.personal_info_edit_gender_man).performClick();
        activity.findViewById(R.id.title_bar_action).performClick();
        EditText name = activity.findViewById(R.id.personal_info_name);
        waitUntil(() -> !name.isEnabled());

        // The server got the gender but kept its own nickname, and after the save both the account
        // and the field show the server's nickname.
        assertEquals(1, server.userByPhone("13900001302").gender);
        assertEquals("别处改名", server.userByPhone("13900001302").nickname);
        assertEquals("别处改名", AccountManager.getInstance().getAccount().nickname);
        assertEquals("别处改名", name.getText().toString());
    }

    @Test
    public void nicknameTakesOnlyChineseLettersAndDigitsUpTo20HalfWidthUnits() {
        loginAs("13900001303");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        activity.findViewById(R.id.title_bar_action).performClick();
        EditText name = activity.findViewById(R.id.personal_info_name);
        // Cleared first so the length rule counts only what the test types.
        name.setText("");

        type(name, "Tom");
        // An underscore is refused whole, so the field still reads Tom.
        type(name, "_");
        assertEquals("Tom", name.getText().toString());
        // Ten 李 are offered. Tom counts 3 units and each 李 counts 2, so eight fit (3 + 16 = 19)
        // and a ninth would make 21, which is over 20.
        type(name, "李李李李李李李李李李");
        assertEquals("Tom李李李李李李李李", name.getText().toString());
    }

    @Test
    public void backWithUnsavedChangesAsksToSaveOrLeave() {
        loginAs("13900001304");
        PersonalInfoActivity leaving = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        leaving.findViewById(R.id.title_bar_action).performClick();
        leaving.findViewById(R.id.personal_info_edit_gender_woman).performClick();
        // Going back with an unsaved gender change opens the confirm dialog instead of leaving.
        leaving.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("修改的内容还未保存，是否退出？", ((TextView) ask.findViewById(R.id.comm_alert_message)).getText().toString());
        // Cancel leaves without saving: the activity finishes and the account's gender stays 0.
        ask.findViewById(R.id.comm_alert_cancel).performClick();
        assertTrue(leaving.isFinishing());
        assertEquals(0, AccountManager.getInstance().getAccount().gender);

        PersonalInfoActivity saving = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        saving.findViewById(R.id.title_bar_action).performClick();
        saving.findViewById(R.id.personal_info_edit_gender_woman).performClick();
        saving.onBackPressed();
        // OK saves instead of leaving, and the activity stays open once the server has gender 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_alert_ok).performClick();
        waitUntil(() -> AccountManager.getInstance().getAccount().gender == 2);
        assertFalse(saving.isFinishing());
        assertEquals(2, server.userByPhone("13900001304").gender);

        // Nothing left unsaved: back just leaves.
        saving.onBackPressed();
        assertTrue(saving.isFinishing());
    }

    @Test
    public void failedAvatarUploadShowsItsToastAndKeepsEditing() throws Exception {
        // Tokens the server issues to this user start with qiniu:, the user id and a colon; this
        // prefix finds them.
        String tokenPrefix = "qiniu:" + loginAs("13900001305").user_id + ":";
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Waits for the token asked for on opening, so that removing it later leaves this user
        // with none.
        waitUntil(() -> hasToken(tokenPrefix));
        activity.findViewById(R.id.title_bar_action).performClick();
        pickFromGallery(activity);
        // The token fetched on opening has expired by the time the user saves: Qiniu refuses the upload.
        synchronized (server) {
            server.qiniuTokens.removeIf(t -> t.startsWith(tokenPrefix));
        }
        activity.findViewById(R.id.title_bar_action).performClick();
        waitUntil(() -> "提交数据失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload keeps the screen in edit mode and saves no head image to the account.
        assertTrue(((EditText) activity.findViewById(R.id.personal_info_name)).isEnabled());
        assertEquals(null, AccountManager.getInstance().getAccount().headimg);
    }

    /**
     * Counts QiniuTokenEvents delivered to this test once it registers.
     */
    private int tokenReplies;
    /**
     * Set if a subscriber threw while handling an event; the token test expects it to stay null.
     */
    private Throwable handlerFailure;

    public void onEventMainThread(QiniuTokenEvent event) {
        tokenReplies++;
    }

    /** The bus reports a handler that threw by this event, instead of the exception. */
    public void onEventMainThread(SubscriberExceptionEvent event) {
        handlerFailure = event.throwable;
    }

    @Test
    public void aTokenArrivingAfterASaveWithoutAvatarUploadsNothing() {
        loginAs("13900001306");
        // Registered before the screen opens so the token reply is counted.
        EventBus.getDefault().register(this);
        PersonalInfoActivity activity;
        // The server answers nothing while its lock is held: the token asked for on opening comes after the save.
        synchronized (server) {
            // The screen is opened, put into edit mode, given a gender and saved, all before the
            // server answers anything.
            activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
            activity.findViewById(R.id.title_bar_action).performClick();
            activity.findViewById(R.id.personal_info_edit_gender_man).performClick();
            activity.findViewById(R.id.title_bar_action).performClick();
        }
        EditText name = activity.findViewById(R.id.personal_info_name);
        // Both the end of the save and the token reply are awaited, in whatever order the server
        // sends them.
        waitUntil(() -> !name.isEnabled() && tokenReplies == 1);
        assertEquals(1, server.userByPhone("13900001306").gender);
        // A token arriving after the save made no subscriber throw and showed no upload-failure
        // toast.
        assertEquals(null, handlerFailure);
        assertFalse(ShadowToast.showedToast("提交数据失败，请稍后再试"));
    }

    @Test
    public void anAvatarUploadedBeforeARefusedSaveIsSentByTheNextSave() throws Exception {
        Account account = loginAs("13900001307");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitUntil(() -> hasToken("qiniu:" + account.user_id + ":"));
        activity.findViewById(R.id.title_bar_action).performClick();
        pickFromGallery(activity);
        // Signed in elsewhere: the avatar uploads, then the server refuses the profile update with the old token.
        server.signUp("13900001307");
        activity.findViewById(R.id.title_bar_action).performClick();
        waitUntil(() -> "提交数据失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        synchronized (server) {
            // Giving the user back the account's token lets the next save through.
            server.userByPhone("13900001307").token = account.token;
        }
        // The second save sends the avatar uploaded during the refused one, so the head image
        // holds an /uploads/avater_ key.
        activity.findViewById(R.id.title_bar_action).performClick();
        EditText name = activity.findViewById(R.id.personal_info_name);
        waitUntil(() -> !name.isEnabled());
        String headimg = server.userByPhone("13900001307").headimg;
        assertTrue(headimg.contains("/uploads/avater_"));
        assertEquals(headimg, AccountManager.getInstance().getAccount().headimg);
    }

    /** The avatar tap offers camera or gallery; the gallery answers with a small picture's file Uri. */
    private static void pickFromGallery(PersonalInfoActivity activity) throws Exception {
        activity.findViewById(R.id.personal_info_avater).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the chooser is the gallery, as the request code checked next confirms.
        choose.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UploadPhotoUtils.REQUEST_GALLERY, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File file = new File(activity.getCacheDir(), "picked.png");
        // A 64 by 48 solid-colour bitmap, written as PNG into the app's cache directory, is the
        // picked picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered while external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // receiveResult hands RESULT_OK and the file Uri to the activity's result handling for the
        // gallery request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static boolean hasToken(String prefix) {
        synchronized (server) {
            // The server's token list is read under its lock.
            return server.qiniuTokens.stream().anyMatch(t -> t.startsWith(prefix));
        }
    }

    private static void type(EditText editText, String text) {
        // Moving the cursor to the end and inserting through the Editable runs the field's input
        // filters, as typing would.
        editText.setSelection(editText.length());
        editText.getText().insert(editText.getSelectionEnd(), text);
    }

    private static String centerRow(WheelView wheel) {
        // Child 2 of the wheel is read as its centre row, the selected one.
        return ((TextView) wheel.getChildAt(2)).getText().toString();
    }

    /** Every row of the wheel, turned through from its first to its last. */
    private static List<String> rows(WheelView wheel) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; ; i++) {
            wheel.setCurrentItem(i);
            // When the wheel does not move to i, i is past the last row and the list is complete.
            if (wheel.getCurrentItem() != i) {
                return rows;
            }
            rows.add(centerRow(wheel));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
