/*
 * Offers the sign-in choices: a phone-code screen, a WeChat authorization request through the SDK,
 * or the user agreement. The activity stays on the default EventBus from onCreate to onDestroy and
 * waits for a LoginResultEvent on the main thread. On success it stores the account, opens profile
 * setup for new users or the main screen otherwise, and closes itself. Because it stays registered
 * while the phone screen runs on top of it, a phone login also reaches its handler.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.constants.EventID;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.LoginResultEvent;
import com.dravelio.qingyan.present.SmokeDataPresenter;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.util.PostHelper;
import com.dravelio.qingyan.util.UIHelper;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSwipeEnabled(false);
        // Created and registered once per activity instance, so loginByWeixin can send through it
        // at any time after onCreate.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setLisetener() {
        findViewById(R.id.login_by_phone).setOnClickListener(this);
        findViewById(R.id.login_by_weixin).setOnClickListener(this);
        findViewById(R.id.login_user_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_by_weixin:
                loginByWeixin();
            break;
            case R.id.login_user_agreement:
                userAgreement();
            break;
            case R.id.login_by_phone:
                loginByPhone();
            break;
        }
    }

    private void loginByPhone() {
        Intent intent = new Intent(this, LoginByPhoneActivity.class);
        startActivity(intent);

        AVAnalytics.onEvent(this, EventID.LOGIN_PHONE);

    }

    /**
     * The loading dialog stays up after this returns; the method only sends the authorization
     * request and does not wait for any response.
     */
    private void loginByWeixin() {
        LoadingDialog.show(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dravelio.qingyan";
        mIWXAPI.sendReq(req);
        AVAnalytics.onEvent(this, EventID.LOGIN_WEIXIN);
    }

    private void userAgreement() {
        startActivity(new Intent(this, UserProtocolActivity.class));
    }

    /**
     * On success the account is saved before next() starts the following screen, so that
     * screen can read it.
     */
    public void onEventMainThread(LoginResultEvent event){
        if (event.state == DataEvent.SUCC){
            AccountManager.getInstance().saveAccount(event.data.toAccount());
            // next finishes this activity, yet the two calls below still run in the same handler
            // after finish() has been requested.
            next(event.data.getUserInfo().isNew());
            new SmokeDataPresenter().requstSmokeData();
            PostHelper.loginRecord(this);
        }else {
            UIHelper.toastMessage(this,"登录失败");
        }

    }

    private void next(boolean isNew) {
        if (isNew){
            startActivity(new Intent(this, SetUserInfoActivity.class));
        }else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the login screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
