package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the old WeChat SDK's API (a sign-in and share service, not served here).
 *
 * Request: sendReq starts an intent with action {@link #ACTION_SEND_REQ} for WeChat's package
 * {@link #WECHAT_PACKAGE}; its extras are "_wx_app_id", "_wx_caller" (the app's package) and the
 * request's fields (BaseReq.toBundle: "_wx_command_type", "_wx_transaction", SendAuth's
 * "_wx_auth_scope"/"_wx_auth_state", SendMessageToWX's "_wx_scene", "_wx_title",
 * "_wx_description", "_wx_webpage_url", "_wx_thumb").
 *
 * Answer: WeChat starts the caller's wxapi.WXEntryActivity with these extras, which handleIntent
 * reads: "_wx_command_type" int (1 SendAuth, 2 SendMessageToWX), "_wx_errcode" int (0 ok, -2 user
 * cancelled, -4 denied), "_wx_errstr", "_wx_transaction", and for SendAuth "_wx_auth_code" and
 * "_wx_auth_state".
 */
public class WXApiImpl implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.action.SEND_REQ";

    private final Context mContext;
    private String mAppId;

    WXApiImpl(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Bundle extras = new Bundle();
        req.toBundle(extras);
        extras.putString("_wx_app_id", mAppId);
        extras.putString("_wx_caller", mContext.getPackageName());
        Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE).putExtras(extras);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt("_wx_command_type")) {
            case SendAuth.TYPE:
                resp = new SendAuth.Resp();
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
