/*
 * Exercises the articles tab of MainActivity against the shared server. The banner holds the
 * articles the server marks as recommended, and the list below it starts with 1004. Helpers reach
 * into the views: the XListView's wrapped adapter, the RollPagerView's inner ViewPager, and the
 * header and footer rows built through the adapter. Synthetic touch events drive the
 * pull-to-refresh gesture. Server data is changed under its lock so the next fetch sees it, and
 * the restart test holds that lock to show that what first appears comes from the cache on disk.
 * Recommendation changes are undone in a finally block because every test uses the same server.
 */
package com.dravelio.qingyan.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.ui.activity.ArticleDetailActivity;
import com.dravelio.qingyan.ui.activity.MainActivity;
import com.dravelio.qingyan.ui.adapter.ArticleListAdater;
import com.dravelio.qingyan.ui.adapter.CyclePagerAdapter;
import com.dravelio.qingyan.ui.widget.RollPagerView;
import com.dravelio.qingyan.ui.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The articles tab (cache at once, then the server's list; recommended ones in the banner
 * only; refresh; pages; tap), and its cache in the realm files across a restart.
 */
public class ArticleListTest extends AppTestBase {
    /**
     * The ids the shared server recommends by default, in the order the banner is expected to show
     * them.
     */
    private static final List<String> RECOMMENDED = Arrays.asList("1001", "1002", "1003");

    /** MainActivity as the app starts it, its articles tab tapped and shown without running the looper. */
    private static MainActivity openArticlesTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.tab_article).performClick();
        // Runs the tab's pending fragment transaction at once, so its views exist without idling
        // the looper, which would also deliver server replies.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private static XListView list(MainActivity main) {
        return (XListView) main.findViewById(R.id.article_listview);
    }

    private static ArticleListAdater adapter(MainActivity main) {
        // The list wraps the article adapter in a HeaderViewListAdapter for its header and footer
        // rows, so the wrapper has to be unwrapped to reach the articles.
        return (ArticleListAdater) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    private static List<String> ids(List<ArticleEntity> articles) {
        List<String> ids = new ArrayList<>();
        for (ArticleEntity a : articles) {
            ids.add(a.getArticle_id());
        }
        return ids;
    }

    private static List<String> listed(MainActivity main) {
        List<ArticleEntity> rows = new ArrayList<>();
        // Rows are read through the adapter rather than the child views, so rows that are not laid
        // out still count.
        for (int i = 0; i < adapter(main).getCount(); i++) {
            rows.add(adapter(main).getItem(i));
        }
        return ids(rows);
    }

    private static ViewPager pager(MainActivity main) {
        // The banner widget's ViewPager is its first child.
        return (ViewPager) ((RollPagerView) main.findViewById(R.id.header_article_cover)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private static List<String> banner(MainActivity main) {
        CyclePagerAdapter<ArticleEntity> pages = (CyclePagerAdapter<ArticleEntity>) pager(main).getAdapter();
        // Before the first reply the pager may have no adapter yet; returning an empty list lets
        // waitUntil keep polling instead of failing.
        return pages == null ? new ArrayList<String>() : ids(pages.getItems());
    }

    private static String title(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Header (first) or footer (last) row of the list: rows the list holds whether laid out or not. */
    private static TextView listRowText(MainActivity main, boolean footer, int textId) {
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list(main).getAdapter();
        // Position 0 is the pull-to-refresh header and the last position is the load-more footer;
        // their texts follow the refresh and load states the test checks.
        View row = rows.getView(footer ? rows.getCount() - 1 : 0, null, list(main));
        return (TextView) row.findViewById(textId);
    }

    private static String articleTitle(String id) {
        // Titles come from the server's own article list, so the assertions need no hard-coded
        // titles; an unknown id fails the test.
        for (com.dravelio.qingyan.stubserver.ApiServer.Article a : server.articles) {
            if (a.article_id.equals(id)) {
                return a.article_title;
            }
        }
        throw new AssertionError(id);
    }

    private static void addShare(String articleId) {
        // A share record with no user_id still adds to the article's share total, as the refresh
        // checks expect.
        Map<String, String> record = new HashMap<>();
        record.put("article_id", articleId);
        record.put("shareLoc", "weixin");
        // Added under the server's lock, like every other change to its data in these tests.
        synchronized (server) {
            server.shareRecords.add(record);
        }
    }

    /** The server recommends just these articles from now on. */
    private static void recommendOnly(List<String> ids) {
        synchronized (server) {
            for (com.dravelio.qingyan.stubserver.ApiServer.Article a : server.articles) {
                // Every article's flag is set from the list, so articles left out stop being
                // recommended.
                a.recommend = ids.contains(a.article_id);
            }
        }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and only y varies; the event goes back to MotionEvent's pool after
        // dispatch.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A finger down on the list and dragged 350 px down, not yet let go. */
    private static void pull(XListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 50);
        // After a down at y = 50, moves to 100, 200, 300 and 400: a 350 px drag in four steps.
        for (int y = 100; y <= 400; y += 100) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
    }

    /** The banner page whose left edge is at x in the pager's scrolled content. */
    private static View pageAt(MainActivity main, int x) {
        ViewPager pager = pager(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by their left edge in scroll coordinates: the pager's scrollX
            // gives the page in view, and that page's right edge gives the page after it.
            if (pager.getChildAt(i).getLeft() == x) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + x);
    }

    private static String shownId(View page) {
        // Each banner page carries its ArticleEntity as the view tag.
        return ((ArticleEntity) page.getTag()).getArticle_id();
    }

    @Test
    public void articlesTabShowsRefreshesPagesAndOpensAnArticle() {
        loginAs("13800011001");
        MainActivity main = openArticlesTab(Robolectric.buildActivity(MainActivity.class));
        // Waits for the server's reply: three banner pages and one list row, 1004.
        waitUntil(() -> banner(main).size() == 3 && listed(main).equals(Arrays.asList("1004")));
        assertEquals(RECOMMENDED, banner(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_recommend_article_view).getVisibility());
        // The header title follows the current banner page, which starts at 1001.
        assertEquals(articleTitle("1001"), title(main, R.id.header_article_title));

        // The banner moves on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(articleTitle("1002"), title(main, R.id.header_article_title));

        // Pull down and let go: both lists are fetched again (a share made meanwhile shows).
        int shares = adapter(main).getItem(0).getShare_count();
        addShare("1004");
        XListView list = list(main);
        pull(list);
        // After the drag the header asks the user to release to refresh; lifting the finger turns
        // it to refreshing, and the return of the pull-down prompt marks the end of the refresh.
        assertEquals("松开刷新", listRowText(main, false, R.id.xlistview_header_text).getText().toString());
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals("正在刷新…", listRowText(main, false, R.id.xlistview_header_text).getText().toString());
        waitUntil(() -> "下拉刷新".equals(listRowText(main, false, R.id.xlistview_header_text).getText().toString()));
        assertEquals(Arrays.asList("1004"), listed(main));
        assertEquals(shares + 1, adapter(main).getItem(0).getShare_count());

        // Next pages from the footer until the last, which hides it; each load ends (also after a refresh).
        TextView footer = listRowText(main, true, R.id.xlistview_footer_text);
        footer.performClick();
        assertEquals("正在加载…", footer.getText().toString());
        // The first load-more takes the list from 1 to 5 rows and the second to 7, after which the
        // footer is hidden because no page is left.
        waitUntil(() -> adapter(main).getCount() == 5);
        assertEquals("查看更多", footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitUntil(() -> adapter(main).getCount() == 7);
        assertEquals(Arrays.asList("1004", "1005", "1006", "1007", "1008", "1009", "1010"), listed(main));
        assertEquals(View.GONE, footer.getVisibility());

        // A tap on a row opens its detail.
        int position = list.getHeaderViewsCount() + 1;
        // performItemClick needs a row view, so one is built from the wrapping adapter for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArticleEntity opened = (ArticleEntity) detail.getSerializableExtra("data");
        assertEquals("1005", opened.getArticle_id());
        // The opened article's URL is the server's page for it, the same form ArticleDetailTest
        // builds by hand.
        assertEquals(server.origin() + "/articles/1005", opened.getUrl());
    }

    @Test
    public void refreshShowsTheNewRecommendedPages() {
        loginAs("13800011003");
        MainActivity main = openArticlesTab(Robolectric.buildActivity(MainActivity.class));
        waitUntil(() -> banner(main).size() == 3);
        // The finally block restores the default recommendations even if an assertion fails,
        // because later tests use this same server.
        try {
            recommendOnly(Arrays.asList("1004", "1005"));
            pull(list(main));
            touch(list(main), MotionEvent.ACTION_UP, 400);
            // The refresh shows only in the banner, which must now hold exactly 1004 and 1005, in
            // that order.
            waitUntil(() -> banner(main).equals(Arrays.asList("1004", "1005")));
            // A short idle lets the reloaded pager settle before its title and scroll position are
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(articleTitle("1004"), title(main, R.id.header_article_title));
            // The page whose left edge equals scrollX is the one in view, and its right edge is
            // where the next page starts, so both pages are checked in order.
            View inView = pageAt(main, pager(main).getScrollX());
            assertEquals("1004", shownId(inView));
            assertEquals("1005", shownId(pageAt(main, inView.getRight())));
            // Tapping a banner page opens its article, just as a list row does.
            inView.performClick();
            ArticleEntity opened = (ArticleEntity) shadowOf(main).getNextStartedActivity().getSerializableExtra("data");
            assertEquals("1004", opened.getArticle_id());

            // Three more seconds roll the banner on to 1005.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(articleTitle("1005"), title(main, R.id.header_article_title));
        } finally {
            recommendOnly(RECOMMENDED);
        }
    }

    @Test
    public void restartShowsTheCachedListsAtOnceThenTheServers() {
        loginAs("13800011002");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        MainActivity before = openArticlesTab(first);
        waitUntil(() -> banner(before).size() == 3 && listed(before).equals(Arrays.asList("1004")));
        // The share count as the first run cached it, before the server gains another share.
        int shares = adapter(before).getItem(0).getShare_count();
        // Destroying the first activity leaves only the cache on disk for the second one to read.
        first.pause().stop().destroy();
        addShare("1004");

        // The server answers nothing while its lock is held: what shows now comes from the realm files.
        MainActivity main;
        synchronized (server) {
            // Inside the lock no server reply can arrive, so the banner, title, list and old share
            // count must all come from the cache.
            main = openArticlesTab(Robolectric.buildActivity(MainActivity.class));
            assertEquals(RECOMMENDED, banner(main));
            assertEquals(View.VISIBLE, main.findViewById(R.id.header_recommend_article_view).getVisibility());
            assertEquals(articleTitle("1001"), title(main, R.id.header_article_title));
            assertEquals(Arrays.asList("1004"), listed(main));
            assertEquals(shares, adapter(main).getItem(0).getShare_count());
        }
        // Once the lock is released, the server's reply replaces the cached rows: still one row,
        // now with the extra share.
        waitUntil(() -> adapter(main).getCount() == 1 && adapter(main).getItem(0).getShare_count() == shares + 1);
        assertEquals(RECOMMENDED, banner(main));
    }
}
