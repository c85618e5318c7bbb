/*
 * Hosts the app's three main tabs, Home, Article and Me, as fragments stacked in one container and
 * switched by hiding and showing instead of replacing. A click on a tab's ImageView goes through
 * checkedTab, which marks the selected view and calls showTabFragment. That method creates the
 * fragment on first use, caches it in mTabFragment by tag and passes it, with mLastFragment, to
 * switchFragment. mCurSelectedTabId stops repeat work for the tab already shown, and
 * mIndexPagerPosition is reapplied on every onResumeFragments. The activity also starts
 * CommonService and is registered with AppManager for its lifetime.
 */
package com.dravelio.qingyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.dravelio.qingyan.AppManager;
import com.dravelio.qingyan.Config;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.manage.UpgradeManager;
import com.dravelio.qingyan.service.CommonService;
import com.dravelio.qingyan.ui.extend.BaseFragment;
import com.dravelio.qingyan.ui.fragment.ArticleFragment;
import com.dravelio.qingyan.ui.fragment.HomeFragment;
import com.dravelio.qingyan.ui.fragment.MeFragment;
import com.dravelio.qingyan.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();

    // 标签Fragment
    public static final String TAB_HOME = "tab_home";
    public static final String TAB_ARTICLE = "tab_article";
    public static final String TAB_ME = "tab_me";

    private FrameLayout vpContainer;
    private ImageView mHomeRb, mArticleRb,mMeRb;
    private LinearLayout rgMainNav;
    private RelativeLayout mRootView;
    // 默认选择的主界面标签索引
    public static int defaultPagerItem = 0;
    FragmentManager mFragmentMgr;
    // 存储Fragment
    private HashMap<String, BaseFragment> mTabFragment;
    // 当前页面索引
    private int mIndexPagerPosition = 0;
    // 上次选中的索引
    int mCurSelectedTabId = -1;
    // 顶部栏相关
    TextView mTitleTv;
    // 主界面页面数
    private int PAGER_COUNT = 5;
    private int SHOW_APP_FUIDE_VIEW = 1;

    // 图标ID
    private final int[] TAB_ID = {
            R.id.tab_home,
            R.id.tab_article,
            R.id.tab_me
    };

    private List<View> mTabViews;

    /**
     * The fragment currently showing in the container; switchFragment hides it before showing the
     * next one.
     */
    private Fragment mLastFragment = null;

    private String[] TABS = new String[]{TAB_HOME, TAB_ARTICLE, TAB_ME};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabFragment = new HashMap<String, BaseFragment>();
        if (null != savedInstanceState) {
            // The tab fragments restored with the saved state are used again, not stacked under
            // new ones; the one shown is the one the first switch hides.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                mTabFragment.put(fragment instanceof HomeFragment ? TAB_HOME
                        : fragment instanceof ArticleFragment ? TAB_ARTICLE : TAB_ME, (BaseFragment) fragment);
                if (!fragment.isHidden()) {
                    mLastFragment = fragment;
                }
            }
        }
        mFragmentMgr = getSupportFragmentManager();
        Config.verifyStoragePermissions(this);
        // 检测升级
        new UpgradeManager(this).update();

        AppManager.getInstance().addActivity(this);
        startService(new Intent(this, CommonService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mIndexPagerPosition = 0;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs after onPostCreate has built mTabViews, so checkedTab can index into it; for an
        // unchanged tab only the highlight is reapplied.
        selectPager(mIndexPagerPosition);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initView needs the content view set in onCreate and must come before setLisetener, which
        // attaches listeners to the tab views it finds.
        initView();
        setLisetener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    public void initView() {

        vpContainer = (FrameLayout) findViewById(R.id.vp_container);

        rgMainNav = (LinearLayout) findViewById(R.id.rg_main_nav);
        mRootView = (RelativeLayout) findViewById(R.id.main_layout);

        mHomeRb = (ImageView) findViewById(R.id.tab_home);
        mArticleRb = (ImageView) findViewById(R.id.tab_article);
        mMeRb = (ImageView) findViewById(R.id.tab_me);

        mTabViews = new ArrayList<View>();
        mTabViews.add(0, mHomeRb);
        mTabViews.add(1, mArticleRb);
        mTabViews.add(2, mMeRb);

        mIndexPagerPosition = 0;

        // This call already shows tab 0 through checkedTab, so the following showTabFragment(0)
        // finds mCurSelectedTabId equal to 0 and returns without changes.
        selectPager(mIndexPagerPosition);

        showTabFragment(mIndexPagerPosition);

    }

    public void selectPager(int position) {
        checkedTab(position);
    }

    private void showTabFragment(int position) {

        LogUtil.e(TAG, "selectPager Position :: " + position);
        // Example: with Home shown (mCurSelectedTabId 0), tapping Article passes the check with
        // position 1, fetches or creates the ArticleFragment, records 1 in both index fields and
        // switches from Home. Tapping Article again fails the check and leaves the fragments as
        // they are.
        if (position > -1 && position < PAGER_COUNT && mCurSelectedTabId != position) {
            if (mTabFragment == null) {
                mTabFragment = new HashMap<String, BaseFragment>();
            }
            if (vpContainer != null) {
                BaseFragment fragment = null;
                String tag;
                // 显示内容 并 存储内容对象 方便再次被调用时使用
                switch (position) {
                    case 0:
                        tag = TAB_HOME;
                        fragment = mTabFragment.get(tag);
                        if (fragment == null) {
                            fragment = new HomeFragment();
                            mTabFragment.put(tag, fragment);
                        }
                        break;
                    case 1:
                        tag = TAB_ARTICLE;
                        fragment = mTabFragment.get(tag);
                        if (fragment == null) {
                            fragment = new ArticleFragment();
                            mTabFragment.put(tag, fragment);
                        }
                        break;
                    case 2:
                        tag = TAB_ME;
                        fragment = mTabFragment.get(tag);
                        if (fragment == null) {
                            fragment = new MeFragment();
                            mTabFragment.put(tag, fragment);
                        }
                        break;
                }

                // Recorded before switching, so later calls for the same position are skipped even
                // while the commit is still pending.
                mCurSelectedTabId = position;
                // 保存索引
                mIndexPagerPosition = position;


                switchFragment(mLastFragment,fragment);

                setFragmentVisible(fragment);
                // 设置标题的显示
                setTitleBar(position);
            }
        }
    }



    /**
     * 设置标题的显示
     */
    private void setTitleBar(int position) {


    }


    public void switchFragment(Fragment last, Fragment next) {

        if (next != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment not yet in the manager is added on top of the hidden one; a fragment that
            // is already added is only shown again and keeps its views.
            if (!next.isAdded()) {
                if (last != null)
                    transaction.hide(last).add(R.id.vp_container, next);
                else
                    transaction.add(R.id.vp_container, next);
            }
            else {
                transaction.hide(last).show(next);
            }
            // Updated before commit; the transaction runs asynchronously, but the field already
            // names the incoming fragment when this method returns.
            mLastFragment = next;
            // Allows committing even after the activity has saved its state, instead of throwing
            // IllegalStateException; such a commit can be lost if the activity is later recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    // 仅仅设置当前Fragment的可见性 其他的不可见
    private void setFragmentVisible(Fragment curFragment) {
        // Hidden fragments stay added and resumed, so the user-visible hint is what tells each one
        // whether it is the tab on screen.
        curFragment.setUserVisibleHint(true);
        // With only one cached fragment, that fragment is the current one, so there is nothing to
        // clear.
        if (mTabFragment.size() > 1) {
            Collection<BaseFragment> fragments = mTabFragment.values();
            for (Fragment fragment : fragments) {
                if (fragment != curFragment) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }
    }

    public void setLisetener() {
        mHomeRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkedTab(0);
            }
        });
        mArticleRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkedTab(1);
            }
        });

        mMeRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkedTab(2);
            }
        });
    }

    /**
     * Tab clicks and selectPager both come through here, which keeps the highlighted view and the
     * shown fragment on the same position.
     */
    private void checkedTab(int position) {
        switchTabVis(position);
        showTabFragment(position);
    }

    private void switchTabVis(int position) {
        // All views are cleared before one is set, so exactly one tab view is selected afterwards;
        // position must be 0 to 2, the indexes of mTabViews.
        for (View mTabView : mTabViews) {
            mTabView.setSelected(false);
        }
        mTabViews.get(position).setSelected(true);
    }

    private void updateUserIdToAV() {
        AVInstallation avInstallation = AVInstallation.getCurrentInstallation();
        String ssoid = "";

        avInstallation.put("user_id", ssoid);
        avInstallation.saveInBackground();
        AVInstallation.getCurrentInstallation().getInstallationId();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        // Drops the cached fragment references along with the activity.
        mTabFragment.clear();
        mFragmentMgr = null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
