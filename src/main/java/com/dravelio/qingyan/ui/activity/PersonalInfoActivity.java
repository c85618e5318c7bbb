/*
 * Shows the signed-in user's profile (avatar, nickname, phone, gender, age and area) and lets it
 * be edited and saved. The page starts in show state. The toolbar action switches it to edit
 * state, and a second press saves. Saving sends only the fields that differ from the stored
 * Account. If a new avatar was picked, its bytes are first uploaded to Qiniu with a token, which
 * initView requests early or saveUpdate requests again. The returned key is then sent with the
 * other fields through UserController.updateUserInfo. Replies come back as EventBus events, and a
 * successful SetUserInfoEvent writes the server's values into AccountManager and returns the page
 * to show state.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.Config;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.entity.QiniuTokenEntity;
import com.dravelio.qingyan.entity.UserInfoEntity;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.QiniuTokenEvent;
import com.dravelio.qingyan.event.SetUserInfoEvent;
import com.dravelio.qingyan.ui.dialog.CitySelectDialog;
import com.dravelio.qingyan.ui.dialog.CommAlertDialog;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.dialog.SetAgeDialog;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.BitmapUtils;
import com.dravelio.qingyan.util.FileUtils;
import com.dravelio.qingyan.util.StringUtils;
import com.dravelio.qingyan.util.UIHelper;
import com.dravelio.qingyan.util.UploadPhotoUtils;
import com.dravelio.qingyan.util.UploadQiniuUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PersonalInfoActivity extends CustomToolbarActivity {

    /**
     * 展示状态
     */
    private final int STATE_SHOW = 0;

    /**
     * 编辑状态
     */
    private final int STATE_EDIT = 1;

    /**
     * 当前状态
     */
    private int mCurState = STATE_SHOW;

    /**
     * 头像
     */
    SimpleDraweeView mAvaterView;

    /**
     * 昵称
     */
    EditText mNameEt;

    /**
     * 手机号
     */
    EditText mPhoneEt;

    /**
     * 年龄
     */
    TextView mAgeNameEt;

    /**
     * 地域
     */
    TextView mAreaEt;

    /**
     * 编辑状态容器
     */
    RelativeLayout mEditLayout;

    /**
     * 姓名的下划线
     */
    View mEditLineView;

    /**
     * 性别
     */
    ImageView mGenderIv;

    /**
     * 编辑状态性别-男
     */
    ImageView mGenderManIv;

    /**
     * 编辑状态性别-女
     */
    ImageView mGenderWomanIv;

    /**
     * 性别
     */
    private int mGender = 0;

    /**
     * 年龄
     */
    private String mAgeNameStr = null;

    /**
     * 省
     */
    private String mProvince;

    /**
     * 市
     */
    private String mCity;

    /**
     * Set while a save waits for an upload token; it lets the token event trigger the avatar upload.
     */
    private boolean hasUpload = false;

    /**
     * 七牛Token
     */
    private QiniuTokenEntity mQiniuToken;

    /**
     * Key returned by a successful Qiniu upload, sent as "headimg". It is cleared only after the
     * info update succeeds, so a failed update resends the same key without uploading again.
     */
    private String mNewAvaterUrl = null;

    /**
     * Upper bound in pixels for each side of the preview image decoded in byteToBitmap.
     */
    final int ICON_MAX_SIZE = 500;
    /**
     * JPEG bytes of a newly picked avatar. A non-null value means an upload is still pending, and
     * it is set back to null once the upload succeeds.
     */
    private byte[] mAvaterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Registration lets the onEventMainThread handlers receive token and save results. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the views, applies the current state and fills them from the stored Account. The token
     * is requested here so that a later save with a new avatar can usually upload at once instead
     * of waiting.
     */
    @Override
    public void initView() {
        mAvaterView = findViewById(R.id.personal_info_avater);
        mNameEt = findViewById(R.id.personal_info_name);
        mPhoneEt = findViewById(R.id.personal_info_phone_edit);
        mAgeNameEt = findViewById(R.id.personal_info_age_edit);
        mAreaEt = findViewById(R.id.personal_info_area_edit);
        mEditLayout = findViewById(R.id.personal_info_edit_state_layout);
        mEditLineView = findViewById(R.id.personal_info_name_edit_line);
        mGenderIv = findViewById(R.id.personal_info_gender);
        mGenderManIv = findViewById(R.id.personal_info_edit_gender_man);
        mGenderWomanIv = findViewById(R.id.personal_info_edit_gender_woman);

        setStateView();
        initData();
        UserController.getQiniuToken();
    }

    @Override
    public void setLisetener() {
        mGenderManIv.setOnClickListener(this);
        mGenderWomanIv.setOnClickListener(this);
        mAvaterView.setOnClickListener(this);
        mAgeNameEt.setOnClickListener(this);
        mAreaEt.setOnClickListener(this);
        findViewById(R.id.personal_info_phone_title).setOnClickListener(this);
        findViewById(R.id.personal_info_age_title).setOnClickListener(this);
        findViewById(R.id.personal_info_area_title).setOnClickListener(null);

        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Deleting inside afterTextChanged calls this watcher again, and the early return for
            // empty text stops that recursion once the field is cleared. A character the name
            // check rejects is removed just before the cursor, which is where it was typed.
            // Characters are then trimmed from the end until getChineseStrLen of the trimmed text
            // is at most 20.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    return;
                }
                if (!StringUtils.isChineseName(s.toString())) {
                    s.delete(mNameEt.getSelectionStart() - 1,
                            mNameEt.getSelectionStart());
                }
                while (StringUtils.getChineseStrLen(s.toString().trim()) > 20) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        });
    }

    /**
     * mGender is copied from the account, so the gender check in hasUpdate starts out false. Age,
     * province and city stay null until a dialog sets them, so hasUpdate ignores them until then.
     * Gender 0 shows no icon, 1 shows the man icon, and any other value shows the woman icon.
     */
    private void initData() {
        Account account = AccountManager.getInstance().getAccount();
        mGender = account.gender;
        if (account.gender == 0) {
            mGenderIv.setImageBitmap(null);
        } else if (account.gender == 1) {
            mGenderIv.setImageResource(R.drawable.personal_info_gender_man);
        } else {
            mGenderIv.setImageResource(R.drawable.personal_info_gender_woman);
        }
        mNameEt.setText(account.nickname);
        mPhoneEt.setText(account.phone);
        mAgeNameEt.setText(account.birthday);

        if (StringUtils.isNotEmpty(account.headimg)) {
            mAvaterView.setImageURI(Uri.parse(account.headimg));
        }

        // The area is shown only when a province is stored, formatted as "province-city".
        if (StringUtils.isNotEmpty(account.province)) {
            mAreaEt.setText(account.province + "-" + account.city);
        }
    }

    private void setStateView() {
        if (mCurState == STATE_SHOW) {
            showView();
        } else {
            editView();
        }
    }

    /**
     * 展示状态
     */
    private void showView() {
        // Puts the page in show state. All fields are disabled and the gender buttons are hidden.
        this.setSwipeEnabled(true);
        getTitleBar().setActionIcon(R.drawable.personal_info_edit_icon);
        mNameEt.setEnabled(false);
        mPhoneEt.setEnabled(false);
        mAgeNameEt.setEnabled(false);
        mAreaEt.setEnabled(false);
        mEditLineView.setVisibility(View.GONE);
        mGenderWomanIv.setVisibility(View.GONE);
        mGenderManIv.setVisibility(View.GONE);

        // Resetting the name from the stored account drops any unsaved typing when leaving edit
        // state.
        mNameEt.setText(AccountManager.getInstance().getAccount().nickname);
    }

    /**
     * 编辑状态
     */
    private void editView() {
        // Puts the page in edit state. The phone field stays disabled in this state as well, so
        // the phone number can never be edited here.
        setActionText("完成");
        this.setSwipeEnabled(false);
        mNameEt.setEnabled(true);
        mPhoneEt.setEnabled(false);
        mAgeNameEt.setEnabled(true);
        mAreaEt.setEnabled(true);
        mEditLineView.setVisibility(View.VISIBLE);
        mGenderWomanIv.setVisibility(View.VISIBLE);
        mGenderManIv.setVisibility(View.VISIBLE);
        showGender();
    }

    /**
     * Syncs the two selector buttons and the gender icon with mGender: 1 selects man, 2 selects
     * woman, and any other value clears both and removes the icon.
     */
    private void showGender() {
        switch (mGender) {
            case 1:
                mGenderWomanIv.setSelected(false);
                mGenderManIv.setSelected(true);
                mGenderIv.setImageResource(R.drawable.personal_info_gender_man);
                break;
            case 2:
                mGenderWomanIv.setSelected(true);
                mGenderManIv.setSelected(false);
                mGenderIv.setImageResource(R.drawable.personal_info_gender_woman);
                break;
            default:
                mGenderWomanIv.setSelected(false);
                mGenderManIv.setSelected(false);
                mGenderIv.setImageBitmap(null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only while editing with unsaved changes. "Save" runs saveUpdate and
        // keeps the page open, while "Exit" finishes and discards the changes.
        if (mCurState == STATE_EDIT
                && hasUpdate()) {
            final CommAlertDialog alertDialog = new CommAlertDialog(this);
            alertDialog.setMessage("修改的内容还未保存，是否退出？");
            alertDialog.setOkBtn("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    saveUpdate();
                }
            });
            alertDialog.setCancelBtn("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In show state every click is ignored after the base handling. Choices made here change
        // only local fields until the toolbar action saves them.
        if (mCurState == STATE_SHOW) {
            return;
        }
        switch (v.getId()) {
            case R.id.personal_info_avater:
                updateAvater();
                break;
            case R.id.personal_info_edit_gender_man:
                mGender = 1;
                showGender();
                break;
            case R.id.personal_info_edit_gender_woman:
                mGender = 2;
                showGender();
                break;
            case R.id.personal_info_age_edit:
                setAge();
                break;
            case R.id.personal_info_area_edit:
                selectCity();
                break;
        }
    }

    /**
     * 更新头像
     */
    private void updateAvater() {
        // The picked image comes back through onActivityResult.
        UploadPhotoUtils.pickPhoto(PersonalInfoActivity.this, false);
    }

    private void setAge() {
        SetAgeDialog dialog = new SetAgeDialog(this);
        dialog.setOnSetAgeResultListener(new SetAgeDialog.OnSetAgeResultListener() {
            @Override
            public void result(String ageName) {
                // mAgeNameStr is what hasUpdate and uploadUpdate compare with account.birthday.
                // The server receives it as "ageName".
                mAgeNameEt.setText(ageName);
                mAgeNameStr = ageName;
            }
        });
        dialog.show();
    }

    private void selectCity() {
        CitySelectDialog dialog = new CitySelectDialog(this);
        dialog.setSelectedResultListener(new CitySelectDialog.OnSelectedResultListener() {
            @Override
            public void result(String province, String city) {
                mProvince = province;
                mCity = city;

                // Province and city are kept separately, so either one alone can count as a
                // change.
                mAreaEt.setText(mProvince + "-" + mCity);
            }
        });
        dialog.show();
    }

    @Override
    protected void action() {
        // The first press enters edit state, and every later press while editing saves.
        if (mCurState == STATE_SHOW) {
            mCurState = STATE_EDIT;
            setStateView();
        } else {
            saveUpdate();
        }
    }

    /**
     * With no changes the page returns to show state without any network call. Otherwise a loading
     * dialog opens, and SetUserInfoEvent or updateFail closes it. Example: with an avatar picked
     * and no token yet, hasUpload is set and a token request goes out. The QiniuTokenEvent handler
     * then continues with uploadAvater.
     */
    private void saveUpdate() {
        if (hasUpdate()) {
            LoadingDialog.show(this);
            if (mAvaterData != null) {
                if (mQiniuToken == null) {
                    // Marks that the save waits for a token, so the QiniuTokenEvent handler goes
                    // on to upload the avatar when one arrives.
                    hasUpload = true;
                    UserController.getQiniuToken();
                } else {
                    uploadAvater();
                }
            } else {
                uploadUpdate();
            }
        } else {
            mCurState = STATE_SHOW;
            setStateView();
        }
    }

    private boolean hasUpdate() {
        // An empty name, or an age or area that was never picked, does not count as a change. A
        // newly picked avatar always does, and so does one uploaded by a save that then failed.
        Account account = AccountManager.getInstance().getAccount();
        // Example: clearing a nickname "Tom" to an empty field is not a change, but changing it to
        // "Tim" is.
        String name = mNameEt.getText().toString();
        return (StringUtils.isNotEmpty(name)
                && !name.equals(account.nickname))
                || account.gender != mGender
                || (StringUtils.isNotEmpty(mAgeNameStr)
                && !mAgeNameStr.equals(account.birthday))
                || (StringUtils.isNotEmpty(mProvince)
                && !mProvince.equals(account.province))
                || (StringUtils.isNotEmpty(mCity)
                && !mCity.equals(account.city))
                || mAvaterData != null
                || StringUtils.isNotEmpty(mNewAvaterUrl);
    }

    /**
     * 上传头像
     */
    private void uploadAvater() {
        // The upload key is built from the current epoch milliseconds, so each upload gets a new
        // key.
        String avaterKey = "avater_" + System.currentTimeMillis() + ".png";
        UploadQiniuUtil.uploadToQiniu(mAvaterData, avaterKey, mQiniuToken.getToken(), new UploadQiniuUtil.UploadListener() {
            @Override
            public void UploadSucc(String key) {
                // Clearing the bytes first means a later retry after a failed info update does not
                // upload the image again.
                mAvaterData = null;
                mNewAvaterUrl = key;
                uploadUpdate();
            }

            @Override
            public void UploadFail() {
                // mAvaterData is kept, so the next save retries the upload.
                updateFail();
            }
        });
    }

    /**
     * 上传信息
     */
    private void uploadUpdate() {
        // Uses the same tests as hasUpdate, so the map holds only changed, non-empty fields.
        // Gender is sent as a decimal string, for example "2". If only a pending avatar key
        // remains, the map holds just "headimg".
        Account account = AccountManager.getInstance().getAccount();
        HashMap<String, String> updates = new HashMap<>();
        if (StringUtils.isNotEmpty(mNewAvaterUrl)) {
            updates.put("headimg", mNewAvaterUrl);
        }
        if (account.gender != mGender) {
            updates.put("gender", String.valueOf(mGender));
        }
        String name = mNameEt.getText().toString();
        if (StringUtils.isNotEmpty(name) && !name.equals(account.nickname)) {
            updates.put("nickname", name);
        }
        if (StringUtils.isNotEmpty(mAgeNameStr) && !mAgeNameStr.equals(account.birthday)) {
            updates.put("ageName", mAgeNameStr);
        }
        if (StringUtils.isNotEmpty(mProvince) && !mProvince.equals(account.province)) {
            updates.put("province", mProvince);
        }
        if (StringUtils.isNotEmpty(mCity) && !mCity.equals(account.city)) {
            updates.put("city", mCity);
        }

        UserController.updateUserInfo(updates);
    }


    public void onEventMainThread(SetUserInfoEvent event) {
        LoadingDialog.dispose();
        // On success the stored account takes the server's returned values rather than the local
        // fields, and the page returns to show state. On failure the page stays in edit state, so
        // the user can retry.
        if (event.state == DataEvent.SUCC) {
            UIHelper.toastMessage(this, "修改成功");
            saveUserInfo(event.data);
            mNewAvaterUrl = null;
            mCurState = STATE_SHOW;
            setStateView();
        } else {
            updateFail();
        }
    }

    public void onEventMainThread(QiniuTokenEvent event) {
        // SUCC carries a token and FAIL a failure. Token events that come before any save
        // only store the token.
        if (event.state == DataEvent.SUCC) {
            mQiniuToken = event.data;
            // hasUpload is reset before the upload starts, so a second token event cannot upload
            // twice.
            if (hasUpload) {
                hasUpload = false;
                uploadAvater();
            }
        } else if (event.state == DataEvent.FAIL) {
            if (hasUpload) {
                hasUpload = false;
                updateFail();
            }
        }
    }

    /**
     * Ends a failed save. The dialog is closed and a toast is shown, but the edit state, the
     * picked values and any pending avatar are kept for a retry.
     */
    private void updateFail() {
        LoadingDialog.dispose();
        UIHelper.toastMessage(this, "提交数据失败，请稍后再试");
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity) {
        // A null entity leaves the account as it is, though the caller still switches back to show
        // state. The six fields are copied from the entity as returned.
        if (userInfoEntity != null) {
            HashMap<AccountManager.NameKey, Object> update = new HashMap<>();
            update.put(AccountManager.NameKey.PROVINCE, userInfoEntity.getProvince());
            update.put(AccountManager.NameKey.GENDER, userInfoEntity.getGender());
            update.put(AccountManager.NameKey.BIRTHDAY, userInfoEntity.getAgeName());
            update.put(AccountManager.NameKey.CITY, userInfoEntity.getCity());
            update.put(AccountManager.NameKey.HEADIMG, userInfoEntity.getHeadimg());
            update.put(AccountManager.NameKey.NICKNAME, userInfoEntity.getNickname());
            AccountManager.getInstance().updateAccount(update);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera's image is read from UploadPhotoUtils.EXTERNAL_CONTENT_URI, not from
                // the returned intent. The gallery's URI comes from the intent, and it
                // accepts only .png or .jpg paths.
                case UploadPhotoUtils.REQUEST_CAMERA:
                    // If the save location is missing, the camera result is dropped without a
                    // message, unlike the gallery case below.
                    if (FileUtils.checkSaveLocationExists()) {
                        String path = FileUtils.getPath(this, UploadPhotoUtils.EXTERNAL_CONTENT_URI);
                        savePhoto(path);
                    }
                    break;
                case UploadPhotoUtils.REQUEST_GALLERY:
                    String path = FileUtils.getPath(this, data.getData());
                    // The extension check is case-sensitive. For example, "a.JPG" is rejected with
                    // a toast.
                    if (path == null
                            || (!path.endsWith(".png") && !path.endsWith(".jpg"))) {
                        UIHelper.toastMessage(this, "选择的图片有问题");
                        return;
                    }
                    if (FileUtils.checkSaveLocationExists()) {
                        savePhoto(path);
                    } else {
                        UIHelper.toastMessage(this, "sdcard 不存在");
                    }
                    break;
            }
        }
    }

    private void savePhoto(String path) {
        // Decodes the image within 480x800 bounds and applies the rotation that readPictureDegree
        // reports, unless that value is 1. Re-encoding it as JPEG at quality 80 produces the bytes
        // that are later uploaded.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFileName(path, 480, 800);
        int degree = BitmapUtils.readPictureDegree(path);
        if (degree != 1) {
            bitmap = BitmapUtils.setRotate(bitmap, degree, false);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();

        try {
            String filePath = saveToSDCard(b);
            // mAvaterData is set only after the preview file is written. If writing fails, the
            // previous pick stays in place.
            mAvaterData = b;
            mAvaterView.setImageURI(Uri.fromFile(new File(filePath)));
        } catch (IOException e) {
            e.printStackTrace();
            UIHelper.toastMessage(this, "图片保存失败");
        } finally {
            // The decoded bitmap is recycled whether or not the write succeeds. The byte array
            // stays usable.
            bitmap.recycle();
        }
    }

    /**
     * Writes a smaller JPEG copy at quality 70 into the app images directory, named by the current
     * milliseconds, and returns its path for the preview. The try-with-resources block closes the
     * stream even when writing fails, and the IOException reaches savePhoto.
     */
    public String saveToSDCard(byte[] data) throws IOException {
        Bitmap b = byteToBitmap(data);
        Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight());
        String filename = System.currentTimeMillis() + ".jpg";
        File jpgFile = new File(Config.getAppImagesPath(), filename);
        try (FileOutputStream outputStream = new FileOutputStream(jpgFile)) { // 文件输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream); // 将位图压缩写入到文件流中
            outputStream.flush();
        }
        return jpgFile.getPath();
    }

    private Bitmap byteToBitmap(byte[] data) {

        // A bounds-only decode reads the width and height without allocating pixels. The loop then
        // finds the smallest shift i that brings both sides to ICON_MAX_SIZE or less. Example: a
        // 480x800 image fails at i=0 because 800 > 500, and at i=1 it gives 240x400, so
        // inSampleSize is 2.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int i = 0;
        while (true) {
            if ((options.outWidth >> i <= ICON_MAX_SIZE) && (options.outHeight >> i <= ICON_MAX_SIZE)) {
                break;
            }
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
