/*
 * Lets the user type feedback up to 400 characters, with a live counter, and submit it from the
 * toolbar action. Submitting shows a loading dialog and calls OthersController.feedback. The
 * result comes back as a FeedbackResultEvent on the main thread, which closes the dialog and
 * either finishes the screen or keeps it.
 */
package com.dravelio.qingyan.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.OthersController;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.FeedbackResultEvent;
import com.dravelio.qingyan.ui.dialog.LoadingDialog;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.StringUtils;
import com.dravelio.qingyan.util.UIHelper;

import de.greenrobot.event.EventBus;

/**
 * @content 反馈
 */
public class FeedbackActivity extends CustomToolbarActivity {

    EditText mContentEt;
    TextView mTextCountTv;
    /**
     * Limit for both the counter text and the truncation in the watcher.
     */
    final int MAX_TEXT = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("反馈");
        setActionText("提交");
        // Registered for FeedbackResultEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mContentEt = (EditText) findViewById(R.id.feedback_content);
        mTextCountTv = (TextView) findViewById(R.id.feedback_text_count);
        mTextCountTv.setText("0/" + MAX_TEXT);
    }

    @Override
    public void setLisetener() {
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len > MAX_TEXT) {
                    // Deleting inside afterTextChanged fires the watcher again with the new
                    // length; e.g. a paste reaching 410 characters is cut to 400, and the second
                    // pass shows 400/400.
                    s.delete(MAX_TEXT, len);
                    mTextCountTv.setText(MAX_TEXT + "/" + MAX_TEXT);
                } else {
                    mTextCountTv.setText(len + "/" + MAX_TEXT);
                }
            }
        });
    }

    @Override
    protected void action() {
        String content = mContentEt.getText().toString();
        // When StringUtils.isEmpty reports the text empty, nothing is sent and no dialog opens.
        if (!StringUtils.isEmpty(content)) {
            LoadingDialog.show(this);
            OthersController.feedback(content);
        }
    }

    public void onEventMainThread(FeedbackResultEvent event) {
        // Closed for both outcomes, so the dialog opened in action does not stay up.
        LoadingDialog.dispose();
        // Success closes the screen. On failure the text stays for another attempt.
        if (event.state == DataEvent.SUCC) {
            UIHelper.toastMessage(this, "我们已收到您的反馈，我们会尽快处理");
            finish();
        } else {
            UIHelper.toastMessage(this, "提交失败，请稍后再试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
