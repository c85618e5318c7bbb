/*
 * Presents a recommended-article list and a paged article list, showing Realm-cached copies first
 * and replacing them with network replies delivered over EventBus. initData loads the cache and
 * fires both requests; refresh fires them again, and loadDone counts replies so the refresh
 * indicator stops only after both arrive; loadNextPage requests mCurPage, which dealwithData
 * advances. Each reply is matched against the id its request returned, articles also present in
 * the recommended list are dropped, and each list is written back to its own Realm file after it
 * changes.
 */
package com.dravelio.qingyan.present;

import android.content.Context;

import com.dravelio.qingyan.controller.ArticleController;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.entity.ArticleListEntity;
import com.dravelio.qingyan.event.ArticleListEvent;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.RecommendArticleListEvent;
import com.dravelio.qingyan.view.ArticleListView;
import com.dravelio.qingyan.view.IView;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ArticlePresenter extends NetBasePresenter {
    /**
     * Page to request next; starts at 1 and is set by dealwithData to current_page + 1 while more
     * pages exist.
     */
    private int mCurPage = 1;
    /**
     * Ids returned by ArticleController for the latest requests; -1 until a request is made, so
     * earlier replies never match.
     */
    private int mRecomId = -1;
    private int mArticleId = -1;
    ArticleListView mView;
    private List<ArticleEntity> mList;
    private List<ArticleEntity> mRecommendList;
    Context mContext;

    /**
     * The view is cast to ArticleListView, so any other IView type fails here; the super call
     * registers this presenter on EventBus.
     */
    public ArticlePresenter(Context context, IView view) {
        super(view);
        mContext = context;
        mView = (ArticleListView) view;

        mList = new ArrayList<>();
        mRecommendList = new ArrayList<>();
    }

    /**
     * Fills both lists from local Realm files before any network reply arrives. File names must
     * match the save methods. The lists take detached copies, so the saves can delete the stored
     * rows and write the lists back.
     */
    private void loadCache() {
        Realm recommendRealm = Realm.getInstance(new RealmConfiguration.Builder(mContext).name("recommendarticles.realm").build());
        RealmResults<ArticleEntity> recommendResults = recommendRealm.where(ArticleEntity.class).findAll();
        mRecommendList.addAll(recommendRealm.copyFromRealm(recommendResults));
        recommendRealm.close();
        mView.setRecommendList(mRecommendList);

        Realm articleRealm = Realm.getInstance(new RealmConfiguration.Builder(mContext).name("articles.realm").build());
        RealmResults<ArticleEntity> articleResults = articleRealm.where(ArticleEntity.class).findAll();
        mList.addAll(articleRealm.copyFromRealm(articleResults));
        articleRealm.close();
        mView.setData(mList);
    }

    /**
     * An empty list is never saved, so an empty reply leaves the cache as it was; otherwise the
     * stored rows are deleted and the list copied in.
     */
    private void saveRecommendList() {
        if (mRecommendList != null && !mRecommendList.isEmpty()) {
            Realm realm = Realm.getInstance(new RealmConfiguration.Builder(mContext).name("recommendarticles.realm").build());
            final RealmResults<ArticleEntity> results = realm.where(ArticleEntity.class).findAll();

            // Deletion commits in its own transaction before the copy; copyToRealmOrUpdate then
            // inserts rows or overwrites them by primary key.
            if (results != null && results.size() > 0) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        results.deleteFirstFromRealm();
                        results.deleteLastFromRealm();
                        results.deleteAllFromRealm();
                    }
                });
            }
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(mRecommendList);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Same delete-then-copy cycle as saveRecommendList, applied to the normal list in
     * articles.realm.
     */
    private void saveNormalList() {
        if (mList != null && !mList.isEmpty()) {
            Realm realm = Realm.getInstance(new RealmConfiguration.Builder(mContext).name("articles.realm").build());
            final RealmResults<ArticleEntity> results = realm.where(ArticleEntity.class).findAll();

            if (results != null && results.size() > 0) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        results.deleteFirstFromRealm();
                        results.deleteLastFromRealm();
                        results.deleteAllFromRealm();
                    }
                });
            }

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(mList);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * The cache is shown synchronously first, so the view has content while both requests are in
     * flight.
     */
    public void initData() {
        loadCache();

        mCurPage = 1;
        mRecomId = ArticleController.getRecommendArticleList();
        mArticleId = ArticleController.getArticleList(mCurPage);
    }

    /**
     * While true, loadDone counts matched replies and stops the indicators only when the count
     * reaches two.
     */
    boolean isRefresh = false;
    int mRefreshResultCount = 0;

    /**
     * The count is reset before both requests go out; a reply whose id no longer matches is
     * ignored and not counted.
     */
    public void refresh() {
        isRefresh = true;
        mRefreshResultCount = 0;
        mCurPage = 1;
        mRecomId = ArticleController.getRecommendArticleList();
        mArticleId = ArticleController.getArticleList(mCurPage);
    }

    /**
     * Requests mCurPage, which dealwithData set to the page after the last one received.
     */
    public void loadNextPage() {
        mArticleId = ArticleController.getArticleList(mCurPage);
    }

    /**
     * 如果列表存在推荐中的文章，则过滤掉，不显示
     */
    private List<ArticleEntity> compareArticleList(List<ArticleEntity> oldList) {
        // For each recommended article, removes the first oldList entry with an equal article_id
        // and breaks at once, so iteration never continues over the list it just changed. The list
        // passed in is modified and returned. Example: recommended ids {5, 9} and oldList ids {3,
        // 5, 9} leave {3}.
        if (mRecommendList != null && !mRecommendList.isEmpty()
                && oldList != null && !oldList.isEmpty()) {
            for (ArticleEntity article : mRecommendList) {
                for (ArticleEntity oldA : oldList) {
                    if (oldA.getArticle_id().equals(article.getArticle_id())) {
                        oldList.remove(oldA);
                        break;
                    }
                }
            }
        }
        return oldList;
    }

    public void onEventMainThread(RecommendArticleListEvent event) {
        // Replies to superseded or foreign requests are dropped before loadDone, so they neither
        // stop nor count toward a refresh.
        if (mRecomId == event.id) {
            loadDone();
            if (event.state == DataEvent.SUCC) {
                // Replaced first: the list is filtered against, and the cache keeps, the new one.
                mRecommendList.clear();
                mRecommendList.addAll(event.data.getData_list());
                // Already loaded articles are refiltered against the new recommendations; a copy
                // is passed because compareArticleList removes items from the list it receives.
                if (!mList.isEmpty()) {
                    List<ArticleEntity> filtered = compareArticleList(new ArrayList<>(mList));
                    mList.clear();
                    mList.addAll(filtered);
                    saveNormalList();
                    mView.setData(mList);
                }
                // 保存推荐数据
                saveRecommendList();

                mView.loadSucc();
                mView.setRecommendList(mRecommendList);
            }
        }
    }

    public void onEventMainThread(ArticleListEvent event) {
        // Only a reply to the latest article request is handled; its success path goes through
        // dealwithData.
        if (mArticleId == event.id) {
            loadDone();
            if (event.state == DataEvent.SUCC) {
                mView.loadSucc();
                dealwithData(event.data);
            }
        }
    }

    /**
     * mCurPage still holds the page just requested: above 1 the filtered items are appended and
     * only they are added to the view, while page 1 replaces the whole list. Paging then follows
     * the reply: page_count 3 and current_page 1 set mCurPage to 2 and call hasNextPage, while
     * current_page 3 calls lastPage and leaves mCurPage unchanged.
     */
    protected void dealwithData(ArticleListEntity data) {
        if (data.getData_list() != null) {
            if (mCurPage > 1) {
                List<ArticleEntity> list = compareArticleList(data.getData_list());
                mList.addAll(list);
                saveNormalList();
                mView.addData(list);
            } else {
                mList.clear();
                mList.addAll(compareArticleList(data.getData_list()));
                saveNormalList();
                mView.setData(mList);
            }
        }

        if (data.getPage_count() > data.getCurrent_page()) {
            mCurPage = data.getCurrent_page() + 1;
            mView.hasNextPage();
        } else {
            mView.lastPage();
        }
    }

    /**
     * 刷新时需等推荐列表和文章列表都返回后才停止刷新
     */
    private void loadDone() {
        // Outside a refresh each matched reply stops both indicators; during a refresh, with two
        // requests out, only the second reply does.
        if (isRefresh) {
            mRefreshResultCount++;
            if (mRefreshResultCount == 2) {
                isRefresh = false;
                mView.stopRefresh();
                mView.stopLoadMore();
            }
        } else {
            mView.stopRefresh();
            mView.stopLoadMore();
        }
    }
}
