/*
 * Shows a static about screen whose one action is a long press on a text view, which copies a
 * fixed account name to the clipboard and confirms it with a toast.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;
import com.dravelio.qingyan.util.UIHelper;

/**
 * @content 关于我们
 */
public class AboutUsActivity extends CustomToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("");
    }

    @Override
    public void initView() {

    }

    @Override
    public void setLisetener() {
        findViewById(R.id.about_us_clip_text).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy();
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling can still run after the copy.
                return false;
            }
        });
    }

    public void copy(){
        ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        String text = "demo_official";
        ClipData myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        UIHelper.toastMessage(AboutUsActivity.this,"公众号已复制到剪贴板");
    }
}
