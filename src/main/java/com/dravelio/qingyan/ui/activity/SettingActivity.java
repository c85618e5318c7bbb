/*
 * A settings screen that shows the app version and offers the about page, an upgrade check,
 * clearing local caches and logging out. Clicks route through one onClick after the base class
 * handles them first. The cache clear and logout both ask for confirmation in a CommAlertDialog
 * before acting. The cache clear wipes the Fresco image caches, app data and two local Realm
 * article stores, then shows a loading dialog that mHandler dismisses after a fixed delay.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppManager;
import com.dravelio.qingyan.Config;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.entity.UpgradeEntity;
import com.dravelio.qingyan.event.LoginStateChangeEvent;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.manage.UpgradeManager;
import com.dravelio.qingyan.ui.dialog.CommAlertDialog;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.AndroidUtils;
import com.dravelio.qingyan.util.AppDataManager;
import com.dravelio.qingyan.util.UIHelper;
import com.vanpro.data.core.http.util.StringUtils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class SettingActivity extends CustomToolbarActivity {

    TextView mVersionTv;

    UpgradeManager mUpgradeManager;

    /**
     * Created without a Looper, so it is bound to the thread building the activity, the main
     * thread; any message, whatever its what value, just dismisses the loading dialog.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dispose();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mVersionTv = (TextView) findViewById(R.id.setting_version);
        // The label is the string resource followed directly by the version name, with no
        // separator added.
        mVersionTv.setText(getText(R.string.setting_version_title) + AndroidUtils.getAppVersionName(this));
    }

    /**
     * 设置监听
     */
    @Override
    public void setLisetener() {
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_check_upgrade).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setting_about:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.setting_check_upgrade:
                checkUpdate();
                break;
            case R.id.setting_clear_cache:
                clearCache();
                break;
            case R.id.setting_exit:
                logout();
                break;
            default:
                break;
        }
    }

    private void checkUpdate(){
        LoadingDialog.show(this);
        // Created on the first check and reused, since updateResult later calls showUpgradeInfo on
        // the same instance.
        if(mUpgradeManager == null){
            mUpgradeManager = new UpgradeManager(this);
        }
        // Both callbacks dispose the loading dialog shown above, so it closes whether the check
        // succeeds or fails.
        mUpgradeManager.checkUpdate(new UpgradeManager.UpdateListener() {
            @Override
            public void resule(UpgradeEntity data) {
                LoadingDialog.dispose();
                updateResult(data);
            }

            @Override
            public void fail() {
                LoadingDialog.dispose();
            }
        });
    }

    private void updateResult(UpgradeEntity data){
        // A missing result or an empty download URL both count as already up to date.
        if(data == null || StringUtils.isEmpty(data.getDownloadUrl())){
            UIHelper.toastMessage(this, "当前版本是最新版本");
        }else{
            mUpgradeManager.showUpgradeInfo(data);
        }
    }

    private void clearCache(){
        CommAlertDialog alert = new CommAlertDialog(this);
        alert.setMessage("清除本地缓存数据？");
        alert.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fresco.getImagePipeline().clearCaches();
                Config.clearAppData();
                clearRealmData();
                alert.dismissDialog();
                LoadingDialog.show(SettingActivity.this);
                // The dialog is shown after clearing finishes and closed 1500 ms later by
                // mHandler, purely on a timer.
                mHandler.sendEmptyMessageDelayed(0, 1500);
            }
        });
        alert.setCancelBtn("取消", null);
        alert.show();
    }

    private void clearRealmData(){
        // Each store is opened by file name, emptied of ArticleEntity rows only when it has any,
        // then closed before the next one opens.
        Realm recommendRealm = Realm.getInstance(new RealmConfiguration.Builder(this).name("recommendarticles.realm").build());
        RealmResults<ArticleEntity> recommendResults = recommendRealm.where(ArticleEntity.class).findAll();
        if(recommendResults != null && recommendResults.size() > 0){
            // executeTransaction runs the block synchronously on this thread, so the deletions are
            // done before close is called.
            recommendRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    recommendResults.deleteFirstFromRealm();
                    recommendResults.deleteLastFromRealm();
                    recommendResults.deleteAllFromRealm();
                }
            });
        }
        recommendRealm.close();
        Realm articleRealm = Realm.getInstance(new RealmConfiguration.Builder(this).name("articles.realm").build());
        RealmResults<ArticleEntity> articleResults = articleRealm.where(ArticleEntity.class).findAll();
        if(articleResults != null && articleResults.size() > 0){
            articleRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    articleResults.deleteFirstFromRealm();
                    articleResults.deleteLastFromRealm();
                    articleResults.deleteAllFromRealm();

                }
            });
        }
        articleRealm.close();
    }

    private void logout(){
        CommAlertDialog alert = new CommAlertDialog(this);
        alert.setMessage("退出当前账号？");
        alert.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().logout();
                SmokeManager.getInstance().destroy();
                AppDataManager.getInstance().cleanUserPreference();
                // Posted before the activities are finished, so screens still registered with
                // EventBus receive the logout.
                EventBus.getDefault().post(new LoginStateChangeEvent(LoginStateChangeEvent.STATE_LOGOUT));
                alert.dismiss();
                AppManager.getInstance().finishAllActivity(null);
                // The app restarts at StartActivity once the open activities have been finished.
                startActivity(new Intent(SettingActivity.this, StartActivity.class));
            }
        });
        alert.setCancelBtn("取消", null);
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
