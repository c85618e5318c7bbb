/*
 * Signs in with a phone number and an SMS code. getCode asks UserController for a code and starts
 * a GetCodesHelper on the get-code view. nextAction submits phone and code with a loading dialog
 * up. Two bus handlers react on the main thread to the resulting GetRegisterEvent and
 * LoginResultEvent. A successful login saves the account and closes this screen, and the activity
 * stays on the default EventBus from onCreate until onDestroy.
 */
package com.dravelio.qingyan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.GetRegisterEvent;
import com.dravelio.qingyan.event.LoginResultEvent;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.GetCodesHelper;
import com.dravelio.qingyan.util.UIHelper;
import com.vanpro.data.core.http.util.StringUtils;

import de.greenrobot.event.EventBus;

public class LoginByPhoneActivity extends CustomToolbarActivity {
    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mGetCodeTv;
    TextView mActionBtn;

    GetCodesHelper mGetCodesHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        EventBus.getDefault().register(this);

    }

    /**
     * Must run before setLisetener, which dereferences the view fields filled in here.
     */
    @Override
    public void initView() {
        mPhoneEt = (EditText) findViewById(R.id.login_phone_phone_input);
        mCodeEt = (EditText) findViewById(R.id.login_phone_code_input);
        mGetCodeTv = (TextView) findViewById(R.id.login_phone_get_code);
        mActionBtn = (TextView) findViewById(R.id.login_phone_action_btn);
    }

    @Override
    public void setLisetener() {
        mGetCodeTv.setOnClickListener(this);
        mActionBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass handling runs first for every click; only the two ids below are handled
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.login_phone_get_code:
                getCode();
            break;
            case R.id.login_phone_action_btn:
                nextAction();
            break;
        }
    }

    /**
     * Both inputs are only checked for being non-empty; no format or length check happens here.
     */
    private void nextAction() {
        String phone = mPhoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)){
            UIHelper.toastMessage(this,"请输入手机号码");
            return;
        }
        String code = mCodeEt.getText().toString();
        if (StringUtils.isEmpty(code)){
            UIHelper.toastMessage(this,"请输入验证码");
            return;
        }
        LoadingDialog.show(this);
        UserController.smsCodeLogin(phone, code);
    }

    private void getCode() {
        String phone = mPhoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)){
            UIHelper.toastMessage(this,"请输入手机号码");
            return;
        }
        // Created lazily on the first valid request and then reused, so later requests drive the
        // same helper and the same view.
        if (mGetCodesHelper == null){
            mGetCodesHelper = new GetCodesHelper(mGetCodeTv);
        }
        UserController.getRegitserCodes(phone);
        mGetCodesHelper.getCodes();
    }


    /**
     * On failure, getCodesFail is called on the helper that getCode creates before it sends a
     * request; the message is cast to String, so the event must carry one.
     */
    public void onEventMainThread(GetRegisterEvent event){
        if (event.state == DataEvent.SUCC){
            UIHelper.toastMessage(this,"验证码已发送到指定手机，请注意查收");
        }else {
            mGetCodesHelper.getCodesFail();
            UIHelper.toastMessage(this, (String) event.msg);
        }
    }

    public void onEventMainThread(LoginResultEvent event){
        // Dismissed before the branch so the dialog closes on both success and failure.
        LoadingDialog.dispose();
        if (event.state == DataEvent.SUCC){
            AccountManager.getInstance().saveAccount(event.data.toAccount());
            UIHelper.toastMessage(this,"登录成功");
            finish();
        }else {
            UIHelper.toastMessage(this,"登录失败");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
