/*
 * Handles a join screen: the back view leaves it, and a long press on the text view copies a group
 * number from string resources to the system clipboard and confirms with a toast.
 */
package com.dravelio.qingyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.util.UIHelper;

public class JoinQyanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_qyan);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setLisetener() {
        findViewById(R.id.join_qyan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Returning false leaves the long click unconsumed, so the view's own long-press handling,
        // such as a context menu, can still run after the copy.
        findViewById(R.id.join_text_clip_view).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy();
                return false;
            }
        });

    }

    @SuppressLint("NewApi")
    public void copy() {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The copied value comes only from the string resource, not from the text the view
        // displays.
        String text = getResources().getString(R.string.join_qq_group_id);

        ClipData myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        UIHelper.toastMessage(this, "QQ群号已复制到剪贴板");
    }
}
