/*
 * Shows a scrolling list of articles under a header carousel of recommended articles. An
 * ArticlePresenter fetches the data and pushes it back through the ArticleListView callbacks:
 * setData and addData fill the list, setRecommendList fills the carousel, and hasNextPage,
 * lastPage and the stop methods drive the list's pull-to-refresh and load-more states. Pulling to
 * refresh or loading more calls back into the presenter. Tapping a list row, a carousel page or
 * the header info block opens the article through openArticleDetail. initListener and initData
 * both use views that initView looks up.
 */
package com.dravelio.qingyan.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.ArticleEntity;
import com.dravelio.qingyan.present.ArticlePresenter;
import com.dravelio.qingyan.ui.activity.ArticleDetailActivity;
import com.dravelio.qingyan.ui.adapter.ArticleListAdater;
import com.dravelio.qingyan.ui.adapter.BannerHomeAdapter;
import com.dravelio.qingyan.ui.extend.BaseFragment;
import com.dravelio.qingyan.ui.widget.RollPagerView;
import com.dravelio.qingyan.ui.widget.XListView;
import com.dravelio.qingyan.view.ArticleListView;

import java.util.List;

public class ArticleFragment extends BaseFragment
        implements ArticleListView, XListView.IXListViewListener,AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_article;
    }

    ArticleListAdater mAdapter;
    XListView mListView;
    ArticlePresenter mPresenter;

    @Override
    protected void initView() {
        mListView = (XListView)findViewById(R.id.article_listview);
        View headerView = View.inflate(getActivity(),R.layout.fragmen_article_header_view,null);
        mArticleLineView = headerView.findViewById(R.id.header_recommend_line);
        mRecommendTitleView = headerView.findViewById(R.id.header_recommend_title);

        mHeaderRecommendArticleView = headerView.findViewById(R.id.header_recommend_article_view);

        mRecommendArticlesView = (RollPagerView)headerView.findViewById(R.id.header_article_cover);

        // The carousel fills the screen width minus padding on both sides, at a 3:2 ratio; for
        // example, a 1080 px screen with 30 px padding gives 1020 px of width and a height of 680
        // px.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        width = width - getContext().getResources().getDimensionPixelSize(R.dimen.content_layout_padding_size) * 2;
        mRecommendArticlesView.getLayoutParams().height = width * 2 / 3;

        mListView.addHeaderView(headerView);
        mHeaderTitle = (TextView)headerView.findViewById(R.id.header_article_title);
        mReadCountTv = (TextView)headerView.findViewById(R.id.header_article_read_count);
        mSharedCountTv = (TextView)headerView.findViewById(R.id.header_article_shared_count);
        // The recommended block stays hidden until setRecommendList receives at least one article.
        goneRecommendArticleView();
    }

    View mArticleLineView;
    View mRecommendTitleView;
    View mHeaderRecommendArticleView;
    TextView mHeaderTitle;
    TextView mReadCountTv;
    TextView mSharedCountTv;
    RollPagerView mRecommendArticlesView;

    private void goneRecommendArticleView(){
        mHeaderRecommendArticleView.setVisibility(View.GONE);
        mRecommendTitleView.setVisibility(View.GONE);
    }

    private void showRecommendArticleView(){
        mHeaderRecommendArticleView.setVisibility(View.VISIBLE);
        mArticleLineView.setVisibility(View.VISIBLE);
        mRecommendTitleView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initListener() {
        mListView.setXListViewListener(this);
        mHeaderRecommendArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleEntity articleEntity = (ArticleEntity)v.getTag();
                openArticleDetail(articleEntity);
            }
        });

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ArticleListAdater(getActivity());
        mListView.setAdapter(mAdapter);

        mPresenter = new ArticlePresenter(getActivity(),this);
        mPresenter.initData();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setData(List<ArticleEntity> entities) {
        mAdapter.setData(entities);
    }

    @Override
    public void addData(List<ArticleEntity> entities) {
        mAdapter.addData(entities);
    }

    /**
     * The adapter is created on the first call to setRecommendList, so the pager and click
     * listeners are attached once and later calls reuse them.
     */
    BannerHomeAdapter mRecommendArticlesAdpater;
    @Override
    public void setRecommendList(List<ArticleEntity> entities) {
        if(mRecommendArticlesAdpater == null){
            mRecommendArticlesAdpater = new BannerHomeAdapter(getActivity());
            mRecommendArticlesView.setAdapter(mRecommendArticlesAdpater);
            mRecommendArticlesView.setOnPagerChangeListener(new RollPagerView.onPagerChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Pager positions can run past the item count, so the modulo maps them back
                    // onto the list; for example, 3 items and position 7 gives item 1. The size
                    // check keeps the modulo from dividing by zero.
                    if(mRecommendArticlesAdpater.getItemsSize() > 0) {
                        ArticleEntity article = mRecommendArticlesAdpater.getItem(position % mRecommendArticlesAdpater.getItemsSize());
                        mHeaderTitle.setText(article.getArticle_title());
                        mReadCountTv.setText(String.valueOf(article.getRead_count()));
                        mSharedCountTv.setText(String.valueOf(article.getShare_count()));
                        // The tag carries the current article to the header click listener in
                        // initListener, which reads it back with getTag.
                        mHeaderRecommendArticleView.setTag(article);
                    }
                }
            });
            mRecommendArticlesAdpater.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleEntity article = (ArticleEntity)v.getTag();
                    openArticleDetail(article);
                }
            });
            mRecommendArticlesView.setAutoScroll(true);
        }
        // A null or empty list hides the recommended block instead of showing an empty carousel.
        if(entities != null && !entities.isEmpty()){
            showRecommendArticleView();
            mRecommendArticlesAdpater.setItems(entities);
            // Starts the carousel again from page 0 after each new set of items.
            mRecommendArticlesView.onPageSelected(0);
        }else{
            goneRecommendArticleView();
        }
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void hasNextPage() {
        // Enables pull-to-load-more while the presenter reports further pages; lastPage turns it
        // off.
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void lastPage() {
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void loading() {

    }

    @Override
    public void loadSucc() {

    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadNextPage();
    }

    private void openArticleDetail(ArticleEntity article){
        // A null article, such as a header with no tag yet, opens nothing.
        if(article == null){
            return;
        }

        try {
            Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
            // A copy of the article is put in the Intent under the key "data", and any exception
            // during the launch is only printed, so the list stays as it is.
            ArticleEntity articleCopy = new ArticleEntity();
            articleCopy.copy(article);
            intent.putExtra("data",articleCopy);
            getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header rows, so they are subtracted to get the adapter index;
        // with one header, position 1 gives item 0 and a tap on the header gives -1, which is
        // ignored, as is any position past the adapter's items.
        int headPos = mListView.getHeaderViewsCount();
        int datapos = position - headPos;

        if(datapos < 0 || datapos >= mAdapter.getCount()){
            return;
        }

        ArticleEntity articleEntity = mAdapter.getItem(datapos);
        openArticleDetail(articleEntity);
    }
}
