/*
 * Wraps a plain Dialog without a title, built from one layout that holds a message and two text
 * buttons. Each button setter goes through setButton, which shows the button and installs a click
 * wrapper.
 */
package com.dravelio.qingyan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravelio.qingyan.R;

/**
 * A message with an OK button and, when set, a cancel button. A button without a listener just
 * closes the dialog; a listener closes it itself when it should.
 */
public class CommAlertDialog {
    private final Dialog mDialog;
    private final TextView mMessageTv;
    private final TextView mOkBtn;
    private final TextView mCancelBtn;

    public CommAlertDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_comm_alert);
        mMessageTv = (TextView) mDialog.findViewById(R.id.comm_alert_message);
        mOkBtn = (TextView) mDialog.findViewById(R.id.comm_alert_ok);
        mCancelBtn = (TextView) mDialog.findViewById(R.id.comm_alert_cancel);
        // OK gets a default text and closing behaviour here, so a dialog with only a message can
        // already be dismissed.
        setButton(mOkBtn, "确定", null);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    public void setOkBtn(String text, View.OnClickListener listener) {
        setButton(mOkBtn, text, listener);
    }

    public void setCancelBtn(String text, View.OnClickListener listener) {
        setButton(mCancelBtn, text, listener);
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // A button becomes visible whenever it is set, which is how the cancel button appears.
        button.setVisibility(View.VISIBLE);
        // A later call replaces the earlier wrapper, so only the last text and listener given to a
        // button take effect.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Does the same as dismiss().
     */
    public void dismissDialog() {
        dismiss();
    }
}
