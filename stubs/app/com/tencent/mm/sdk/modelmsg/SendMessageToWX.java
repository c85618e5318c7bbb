package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's share request and answer (not served here). Scene 0 is a
 * chat, 1 is Moments.
 */
public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wx_scene", scene);
            bundle.putString("_wx_title", message.title);
            bundle.putString("_wx_description", message.description);
            bundle.putString("_wx_webpage_url", message.mediaObject.webpageUrl);
            bundle.putByteArray("_wx_thumb", message.thumbData);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
