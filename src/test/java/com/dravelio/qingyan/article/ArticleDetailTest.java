/*
 * Drives the article detail screen through Robolectric against the shared loopback server. Each
 * test opens the screen with an article whose URL points at that server, then fires the WebView's
 * callbacks by hand, because Robolectric's WebView fetches nothing itself. Holding the server's
 * lock keeps the screen's share-data request unanswered. This lets a test check the loading
 * overlay while the page is in but the share data is not. Sharing goes through the on-screen menu,
 * with target apps registered in the shadow package manager, and the shares the server recorded
 * are read back from its shareRecords.
 */
package com.dravelio.qingyan.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.event.ArticleShareEvent;
import com.dravelio.qingyan.ui.activity.ArticleDetailActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The article page with its loading overlay and retry view, and sharing it. */
public class ArticleDetailTest extends AppTestBase {
    /**
     * Counts each ArticleShareEvent the bus delivers once a test registers itself; the retry test
     * waits for it to reach 1 to know the share data has arrived.
     */
    private int shareReplies;

    public void onEventMainThread(ArticleShareEvent event) {
        shareReplies++;
    }

    /** The screen as the list's tap opens it: the article (with its page's URL) in the "data" extra. */
    private static ArticleDetailActivity open(String articleId) {
        ArticleEntity article = new ArticleEntity();
        article.setArticle_id(articleId);
        article.setUrl(server.origin() + "/articles/" + articleId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("data", article);
        // setup() runs create, start and resume, so the WebView's first load and the share-data
        // request are already under way when this returns.
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static WebView web(ArticleDetailActivity a) {
        return (WebView) a.findViewById(R.id.article_detail_webView);
    }

    private static void pageFinished(ArticleDetailActivity a) {
        // The finish callback is called on the client the activity installed, with the URL the
        // WebView was last asked to load, as a real page load would end.
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        client.onPageFinished(web(a), shadowOf(web(a)).getLastLoadedUrl());
    }

    private static int visibility(ArticleDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static List<String> sharesBy(Account account) {
        List<String> shares = new ArrayList<>();
        // Copied out while holding the server's monitor, the same lock that stops the server from
        // answering, so no record is added mid-read.
        synchronized (server) {
            for (Map<String, String> r : server.shareRecords) {
                if (account.user_id.equals(r.get("user_id"))) {
                    // Each match becomes "articleId:shareLoc", for example "1005:qq", in recording
                    // order, so the expected list checks the order of the shares as well as their
                    // targets.
                    shares.add(r.get("article_id") + ":" + r.get("shareLoc"));
                }
            }
        }
        return shares;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package in the shadow package manager makes the app's installed-app
        // lookups find it for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Opens the share menu (letting its animation end) and taps a target. */
    private static void share(ArticleDetailActivity a, int target) {
        a.findViewById(R.id.article_detail_share).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_share_root));
        // The menu is visible at once, but a target is tapped only after 300 ms of looper time,
        // once the opening animation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.findViewById(target).performClick();
        // Any target tap closes the menu, including the WeChat tap that only shows a toast.
        assertEquals(View.GONE, visibility(a, R.id.article_detail_share_root));
    }

    @Test
    public void overlayWaitsForPageAndShareDataThenEachTargetShares() {
        Account account = loginAs("13800012001");
        ArticleDetailActivity a;
        // The server answers nothing while its lock is held: the page is in, the share data not yet.
        synchronized (server) {
            a = open("1005");
            assertEquals(server.origin() + "/articles/1005", shadowOf(web(a)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_view));
            assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_ing));
            assertEquals(View.GONE, visibility(a, R.id.article_detail_load_fail));
            // The page has finished while the share data is still held back; the overlay stays, so
            // hiding it needs both.
            pageFinished(a);
            assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_view));
        }
        ArticleDetailActivity detail = a;
        // Leaving the synchronized block lets the server answer, and the overlay goes once the
        // share data lands on the main looper.
        waitUntil(() -> visibility(detail, R.id.article_detail_load_view) == View.GONE);

        // Without WeChat: the toast; the share is recorded all the same.
        share(a, R.id.article_detail_share_wx);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        install(WXApiImpl.WECHAT_PACKAGE);
        share(a, R.id.article_detail_share_wx_timeline);
        // Sharing to WeChat starts an activity; its extras carry the scene, which is 1 for the
        // timeline button, and the page URL that open() gave the article.
        Intent toWeChat = shadowOf(a).getNextStartedActivity();
        assertEquals(WXApiImpl.ACTION_SEND_REQ, toWeChat.getAction());
        assertEquals(WXApiImpl.WECHAT_PACKAGE, toWeChat.getPackage());
        assertEquals(1, toWeChat.getIntExtra("_wx_scene", -1));
        assertEquals(server.origin() + "/articles/1005", toWeChat.getStringExtra("_wx_webpage_url"));

        install(Tencent.QQ_PACKAGE);
        share(a, R.id.article_detail_share_qq);
        // Each getNextStartedActivity call consumes one started intent, so the checks follow the
        // order of the taps; QQ and Qzone each use their own share action.
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, shadowOf(a).getNextStartedActivity().getAction());
        share(a, R.id.article_detail_share_qq_zone);
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, shadowOf(a).getNextStartedActivity().getAction());
        // The share-complete toast is checked only after the last target.
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

        List<String> expected = Arrays.asList("1005:weixin", "1005:weixin_timeline", "1005:qq", "1005:qq_zone");
        // Share records reach the server asynchronously, so the test waits for all four before
        // comparing.
        waitUntil(() -> sharesBy(account).size() == 4);
        assertEquals(expected, sharesBy(account));
    }

    @Test
    public void failedPageShowsRetryViewUntilReloaded() {
        loginAs("13800012002");
        // Registered so shareReplies counts the share data arriving; the base class gives each
        // test a fresh default bus.
        EventBus.getDefault().register(this);
        ArticleDetailActivity a;
        synchronized (server) {
            a = open("1006");
            WebView web = web(a);
            // A load error for the URL just requested is reported before the finish callback, with
            // a connection-reset description.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET",
                    shadowOf(web).getLastLoadedUrl());
            pageFinished(a);
            // The error swaps the spinner for the retry view even though the share data is still
            // outstanding.
            assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_fail));
            assertEquals(View.GONE, visibility(a, R.id.article_detail_load_ing));
        }
        // The share data coming in later leaves the retry view up.
        waitUntil(() -> shareReplies == 1);
        assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_fail));

        // Retry: the page is loaded again (its share data is already in); once it is, the overlay goes.
        a.findViewById(R.id.article_detail_load_fail).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.article_detail_load_ing));
        assertEquals(View.GONE, visibility(a, R.id.article_detail_load_fail));
        pageFinished(a);
        // The overlay hides right after this finish because the share data from the first attempt
        // is kept.
        assertEquals(View.GONE, visibility(a, R.id.article_detail_load_view));

        // Share data the server refuses (an unknown article) shows the retry view too.
        ArticleDetailActivity unknown = open("9999");
        pageFinished(unknown);
        waitUntil(() -> visibility(unknown, R.id.article_detail_load_fail) == View.VISIBLE);
    }
}
