/*
 * Receives WeChat SDK results. onCreate hands the launching intent to the SDK with this activity
 * as handler. onResp logs the result, sends type 1 responses to wxauth and type 2 responses to
 * wxShared, then always finishes. wxauth closes the loading dialog and, on ERR_OK, passes the
 * authorization code to UserController.weixinLogin. Both handlers show a toast for every other
 * outcome.
 */
package com.dravelio.qingyan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.util.LogUtil;
import com.dravelio.qingyan.util.UIHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Passing this as the handler routes the SDK's callback into onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    // 登陆返回的code：
    // 用户换取access_token的code，仅在ErrCode为0时有效

    // 错误代码
    // ERR_OK = 0(用户同意)
    // ERR_AUTH_DENIED = -4（用户拒绝授权）
    // ERR_USER_CANCEL = -2（用户取消）
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("WXEntryActivity", "resp.errCode:" + resp.errCode
                + ",resp.errStr:" + resp.errStr);
        switch (resp.getType()) {
            case 1:
                // 登录授权
                wxauth(resp);
                break;
            case 2:
                // 分享
                wxShared(resp);
                break;
            default:
                break;
        }
        // finish runs for every response type, including unhandled ones, so no response leaves
        // this activity open.
        finish();
    }

    private void wxauth(BaseResp resp) {
        // The dialog is closed before the switch, so it goes away for every outcome, including
        // unlisted error codes.
        LoadingDialog.dispose();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                UIHelper.toastMessage(this, "拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on type 1 responses being SendAuth.Resp.
                String code = ((SendAuth.Resp) resp).code;
                UserController.weixinLogin(code);
                UIHelper.toastMessage(this, "微信登录中");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消授权
                UIHelper.toastMessage(this, "取消微信登录");
                break;
            default:
                UIHelper.toastMessage(this, "微信登录失败");
                break;

        }
    }

    /**
     * 微信分享回调
     *
     * @param resp
     */
    private void wxShared(BaseResp resp) {
        // Unlike wxauth, this handler leaves the loading dialog alone.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                UIHelper.toastMessage(this, "分享拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                UIHelper.toastMessage(this, "分享取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                UIHelper.toastMessage(this, "分享成功");
                break;
            default:
                UIHelper.toastMessage(this, "分享失败");
                break;

        }
    }
}
