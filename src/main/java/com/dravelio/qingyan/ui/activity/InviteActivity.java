/*
 * Lets the user share the app's download page through four buttons. onCreate sets the layout and
 * the ShareHelper. BaseActivity's onPostCreate then calls initView, which builds the shared
 * entity, and setLisetener, which sends the four buttons' clicks to onClick.
 */
package com.dravelio.qingyan.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleShareEntity;
import com.dravelio.qingyan.util.ShareHelper;
import com.dravelio.qingyan.ui.extend.CustomToolbarActivity;

/**
 * @content 邀请好友: shares the app's download page to WeChat, Moments, QQ or Qzone.
 */
public class InviteActivity extends CustomToolbarActivity {
    /**
     * The page that every share points to, the same for all four targets.
     */
    static final String APP_SHARE_URL = "https://app-api.example/download?packageName=com.dravelio.qingyan";

    ShareHelper mShareHelper;
    ArticleShareEntity mAppShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        mShareHelper = new ShareHelper(this);
    }

    @Override
    public void initView() {
        final String title = getString(R.string.invite_share_title);
        final String desc = getString(R.string.invite_share_desc);
        // The entity's fields cannot be set from here, so an anonymous subclass overrides three
        // getters. getShare_cover and getArticle_id still return the unset fields.
        mAppShare = new ArticleShareEntity() {
            @Override
            public String getShare_title() {
                return title;
            }

            @Override
            public String getShare_desc() {
                return desc;
            }

            @Override
            public String getShare_web_url() {
                return APP_SHARE_URL;
            }
        };
    }

    @Override
    public void setLisetener() {
        // The activity itself is the listener of each button, so every click arrives in onClick
        // below.
        findViewById(R.id.invite_share_wx).setOnClickListener(this);
        findViewById(R.id.invite_share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.invite_share_qq).setOnClickListener(this);
        findViewById(R.id.invite_share_qq_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not listed below are left to it alone.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_share_wx:
                mShareHelper.share2WX(mAppShare);
                break;
            case R.id.invite_share_wx_timeline:
                mShareHelper.share2TimeLine(mAppShare);
                break;
            case R.id.invite_share_qq:
                mShareHelper.share2QQ(mAppShare);
                break;
            case R.id.invite_share_qq_zone:
                mShareHelper.shareToQzone(mAppShare);
                break;
        }
    }
}
