/*
 * Shares an ArticleShareEntity as a web page to WeChat chats or Moments, to QQ, or to Qzone. The
 * SDK clients are created once in the constructor and are bound to the given Activity. WeChat
 * shares first check that the client is installed, then send a request whose outcome arrives later
 * in WXEntryActivity. QQ and Qzone shares report completion, error or cancellation through toasts
 * in their listeners. Every share method does nothing when given null.
 */
package com.dravelio.qingyan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.avos.avoscloud.AVAnalytics;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.constants.EventID;
import com.dravelio.qingyan.entity.ArticleShareEntity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {
    Activity mActivity;
    private Tencent mTencent = null;

    public ShareHelper(Activity context){
        this.mActivity = context;
        // Both SDK clients hold mActivity, which every share call also uses for resources and
        // toasts.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", true);
        // Registration happens once here, before share2weixin can call isWXAppInstalled or sendReq
        // on api.
        api.registerApp("YOUR_WX_APP_ID");
    }

    private IWXAPI api;

    public void share2WX(ArticleShareEntity data) {
        // The flag goes straight into req.scene: 0 sends to a chat, and share2TimeLine passes 1
        // for Moments.
        share2weixin(data, 0);
    }

    public void share2TimeLine(ArticleShareEntity data) {
        share2weixin(data, 1);
    }

    private void share2weixin(ArticleShareEntity articleShareEntity, int flag) {
        if (articleShareEntity != null) {
            // When WeChat is missing, only a toast is shown and no request is sent.
            if (!api.isWXAppInstalled()) {
                UIHelper.toastMessage(mActivity, "您还未安装微信客户端");
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = articleShareEntity.getShare_web_url();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = articleShareEntity.getShare_title();
                // The description is always the app name rather than the entity's share_desc, and
                // the thumbnail is the launcher icon decoded from resources.
                msg.description = mActivity.getResources().getString(R.string.app_name);
                Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id that tags this
                // request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag;

                // sendReq returns right away; the user's result comes back later through
                // WXEntryActivity.onResp.
                api.sendReq(req);
            }
        }
    }

    public void share2QQ(ArticleShareEntity bean) {
        if(bean != null){
            Bundle params = new Bundle();
            // These keys are the QQ SDK's share parameter names; here the cover URL is a single
            // string, whereas shareToQzone sends it as a list.
            params.putInt("req_type", 1);
            params.putString("title", bean.getShare_title());// 标题
            params.putString("summary", bean.getShare_desc());// 摘要
            params.putString("targetUrl", bean.getShare_web_url());// 内容地址
            params.putString("imageUrl", bean.getShare_cover());
            params.putString("appName", mActivity.getResources().getString(R.string.app_name));
            mTencent.shareToQQ(mActivity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    UIHelper.toastMessage(mActivity, "分享完成");
                }

                @Override
                public void onError(UiError uiError) {
                    UIHelper.toastMessage(mActivity, "分享失败");
                }

                @Override
                public void onCancel() {
                    UIHelper.toastMessage(mActivity, "分享已取消");
                }
            });
        }
    }

    /**
     *  分享到QQ空间
     */
    public void shareToQzone(ArticleShareEntity bean){
        if(bean != null){
            Bundle params = new Bundle();
            // Qzone reads imageUrl as a string list, so the one cover URL is wrapped in a
            // one-element list; unlike share2QQ, no summary is set.
            ArrayList<String> list = new ArrayList<String>();
            list.add(bean.getShare_cover());
            params.putInt("req_type", 1);
            params.putString("title", bean.getShare_title());// 标题
            params.putString("appName", mActivity.getResources().getString(R.string.app_name));
            params.putString("targetUrl", bean.getShare_web_url());// 内容地址
            params.putStringArrayList("imageUrl", list);
            mTencent.shareToQzone(mActivity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    UIHelper.toastMessage(mActivity, "分享完成");
                    AVAnalytics.onEvent(mActivity, EventID.LOGIN_WEIXIN_SUCC);
                }

                @Override
                public void onError(UiError uiError) {
                    UIHelper.toastMessage(mActivity, "分享失败");
                }

                @Override
                public void onCancel() {
                    UIHelper.toastMessage(mActivity, "分享已取消");
                }
            });
        }
    }
}
