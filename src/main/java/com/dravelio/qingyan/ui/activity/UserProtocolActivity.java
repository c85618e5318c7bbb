package com.dravelio.qingyan.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;

/**
 * @content 用户协议 (opened from the login screen and from Settings' about entry)
 */
public class UserProtocolActivity extends CustomToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
    }

    @Override
    public void initView() {
        TextView contentTv = (TextView) findViewById(R.id.user_protocol_content);
        contentTv.setText(R.string.user_protocol_content);
    }

    @Override
    public void setLisetener() {
        // Only the title bar's back, which the base class handles.
    }
}
