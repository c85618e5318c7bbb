package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the old WeChat SDK's request base (sign-in and share service, not served here).
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Writes the request into the extras of the intent handed to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wx_command_type", getType());
        bundle.putString("_wx_transaction", transaction);
    }
}
