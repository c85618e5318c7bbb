/*
 * Shows an article in a WebView with a loading and retry overlay, and a slide-up share menu. Each
 * load runs two things at once: the page itself and a request, through ArticleController, for the
 * article's share data, which onEventMainThread matches back by task id. The overlay is hidden
 * only when both have finished and no error was seen; whichever finishes first sets hasLoadFinish.
 * Share data is cached per URL, so a later visit to the same URL skips the request. Links tapped
 * in the page go back through the same load path.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.controller.ArticleController;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.entity.ArticleShareEntity;
import com.dravelio.qingyan.event.ArticleShareEvent;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.util.ShareHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    WebView mWebView;
    /**
     * mLoadView is the overlay; mLoadFailView and mLoadingView are its retry and spinner states.
     */
    View mShareRootView, mShareParentView, mLoadView, mLoadFailView, mLoadingView;

    ArticleEntity mArticleData;

    /**
     * mAnimEnd blocks menu toggles while a slide animation runs; hasLoadFail marks a WebView error
     * for the current load; hasLoadFinish is set by the first of page finish and share-data
     * arrival.
     */
    boolean mAnimEnd = true, hasLoadFail = false, hasLoadFinish;

    ShareHelper mShareHelper;

    ArticleShareEntity mArticleShare = null;

    /**
     * Keyed by page URL and holds share data already fetched, so a revisit needs no request.
     */
    Map<String, ArticleShareEntity> mArticleShareCache = new HashMap<>();

    /**
     * URL and article id of the page being loaded; the share data cache and the share records use
     * them.
     */
    private String mCurLoadUrl = null, mCurArticleId = null;

    /**
     * Task id of the share data request of the page being loaded; replies to earlier pages are
     * ignored.
     */
    private int mShareTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Must carry an ArticleEntity: initView reads its URL and id to start the first load.
        mArticleData = (ArticleEntity) getIntent().getSerializableExtra("data");
        mShareHelper = new ShareHelper(this);
        // Paired with unregister in onDestroy, so share data events reach this screen while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.article_detail_webView);
        mShareRootView = findViewById(R.id.article_detail_share_root);
        mShareRootView.setVisibility(View.GONE);
        mShareParentView = findViewById(R.id.article_detail_share_parent);
        //加载页面设置
        webviewSetting();
        mLoadView = findViewById(R.id.article_detail_load_view);
        mLoadFailView = findViewById(R.id.article_detail_load_fail);
        mLoadingView = findViewById(R.id.article_detail_load_ing);
        mCurLoadUrl = mArticleData.getUrl();
        mCurArticleId = mArticleData.getArticle_id();
        loading();
    }

    /**
     * Used for the first load, for link taps and for retry; it resets the overlay to the spinner
     * before loading.
     */
    private void loading() {
        mLoadView.setVisibility(View.VISIBLE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        loadUrl();
    }

    private void loadUrl() {
        // Both flags are cleared for every load, so state left from a previous page cannot hide
        // the overlay early.
        hasLoadFail = false;
        hasLoadFinish = false;
        if (mArticleShareCache.containsKey(mCurLoadUrl)) {
            mArticleShare = mArticleShareCache.get(mCurLoadUrl);
            mCurArticleId = mArticleShare.getArticle_id();
            // The share data is already in, so the page finishing is all that is left.
            hasLoadFinish = true;
        } else {
            // The article id is the text after the last slash: a URL ending in /abc gives abc, and
            // a URL with no slash gives the whole string.
            mCurArticleId = mCurLoadUrl.substring(mCurLoadUrl.lastIndexOf("/") + 1);
            mShareTaskId = ArticleController.getArticleShareDetail(mCurArticleId);
        }

        // The page load starts after the request is sent, in both branches.
        mWebView.loadUrl(mCurLoadUrl);
    }

    private void loadFail() {
        mLoadView.setVisibility(View.VISIBLE);
        mLoadFailView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void loadSucc() {
        mLoadView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setLisetener() {
        findViewById(R.id.article_detail_share).setOnClickListener(this);
        findViewById(R.id.article_detail_back).setOnClickListener(this);
        mShareRootView.setOnClickListener(this);
        mLoadFailView.setOnClickListener(this);
        findViewById(R.id.article_detail_share_wx).setOnClickListener(this);
        findViewById(R.id.article_detail_share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.article_detail_share_qq).setOnClickListener(this);
        findViewById(R.id.article_detail_share_qq_zone).setOnClickListener(this);
        findViewById(R.id.article_detail_share_weibo).setOnClickListener(this);
    }

    private void webviewSetting() {
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // A wide viewport with overview mode fits the page width to the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持javascript
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true); // 设置可以使用localStorage
        mWebView.getSettings().setDatabaseEnabled(true);// 应用可以有数据库
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is handled here and true is returned, so the WebView never navigates
                // on its own: tel: links open the dialer, http and https go through loading(), and
                // other schemes are dropped.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // A cached URL reuses its stored article id; otherwise the id is cut from the
                    // URL as in loadUrl.
                    if (mArticleShareCache.containsKey(url)) {
                        mCurArticleId = mArticleShareCache.get(url).getArticle_id();
                    } else {
                        mCurArticleId = url.substring(url.lastIndexOf("/") + 1);
                    }
                    mCurLoadUrl = url;
                    loading();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set so that onPageFinished, which may still follow, does not hide the retry
                // view.
                hasLoadFail = true;
                loadFail();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finish only sets the flag; the overlay clears once the share data has
                // also arrived or came from the cache.
                if (!hasLoadFail && hasLoadFinish) {
                    loadSucc();
                }
                hasLoadFinish = true;
            }
        };


        mWebView.setWebViewClient(client);
    }

    /**
     * On success the data is cached under the URL whose load requested it. Any other
     * state shows the retry view.
     */
    public void onEventMainThread(ArticleShareEvent event) {
        if (event.id != mShareTaskId) {
            return;
        }
        if (event.state == DataEvent.SUCC) {
            mArticleShare = event.data;
            mArticleShareCache.put(mCurLoadUrl, event.data);
            // A page that failed keeps its retry view.
            if (hasLoadFinish && !hasLoadFail) {
                loadSucc();
            }
            // Set so that a page finishing afterwards clears the overlay.
            hasLoadFinish = true;
        } else {
            loadFail();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share menu before it leaves the screen.
        if (mShareRootView.isShown()) {
            hideShareMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.article_detail_share: {
                // The menu opens only for a page without a load error and not during an animation.
                if (!hasLoadFail && mAnimEnd) {
                    shareView();
                }
            }
            break;
            case R.id.article_detail_load_fail: {
                // Retry reruns the whole load, including the share data request unless that data
                // is cached.
                loading();
            }
            break;
            case R.id.article_detail_back: {
                onBackPressed();
            }
            break;
            case R.id.article_detail_share_root: {
                if (mAnimEnd) {
                    hideShareMenu();
                }
            }
            break;
            case R.id.article_detail_share_wx_timeline: {
                // Each share also sends a record with the article id and a channel name, then
                // closes the menu without animation.
                mShareHelper.share2TimeLine(mArticleShare);
                ArticleController.shareRecord(mCurArticleId, "weixin_timeline");
                fastHide();
            }
            break;
            case R.id.article_detail_share_wx: {
                mShareHelper.share2WX(mArticleShare);
                ArticleController.shareRecord(mCurArticleId, "weixin");
                fastHide();
            }
            break;
            case R.id.article_detail_share_qq: {
                mShareHelper.share2QQ(mArticleShare);
                ArticleController.shareRecord(mCurArticleId, "qq");
                fastHide();
            }
            break;
            case R.id.article_detail_share_qq_zone: {
                mShareHelper.shareToQzone(mArticleShare);
                ArticleController.shareRecord(mCurArticleId, "qq_zone");
                fastHide();
            }
            break;
        }
    }

    private void fastHide() {
        mShareRootView.setVisibility(View.GONE);
    }

    private void shareView() {
        // isShown is true only if the root and all its ancestors are visible.
        if (mShareRootView.isShown()) {
            hideShareMenu();
        } else {
            showShareMenu();
        }
    }


    private void showShareMenu() {
        mShareRootView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1f);
        alphaAnim.setDuration(200);
        mShareRootView.startAnimation(alphaAnim);
        // Cleared until the slide-in ends, so taps on share or on the backdrop are ignored
        // meanwhile.
        mAnimEnd = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_pop_bottom_in);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mShareParentView.startAnimation(animation);
    }

    private void hideShareMenu() {
        mAnimEnd = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_pop_bottom_out);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The slide-out and the fade run together; the root is hidden only when the fade ends, so
        // the menu stays visible while it slides out.
        mShareParentView.startAnimation(animation);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.2f);
        alphaAnim.setDuration(200);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareRootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mShareRootView.startAnimation(alphaAnim);
    }

}
