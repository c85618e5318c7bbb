package com.dravelio.qingyan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dravelio.qingyan.R;

/**
 * The one "please wait" dialog of the app: show() puts it over a screen while a request runs,
 * dispose() closes it.
 */
public class LoadingDialog {
    private static Dialog sDialog;

    public static void show(Context context) {
        dispose();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new Dialog(context);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setContentView(R.layout.dialog_loading);
        sDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    public static void dispose() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
