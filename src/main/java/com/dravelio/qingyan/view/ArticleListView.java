package com.dravelio.qingyan.view;

import com.dravelio.qingyan.entity.ArticleEntity;

import java.util.List;

/**
 * Adds three ways to show articles to the pull-list contract: the home recommendations, a full
 * replacement and an appended page.
 */
public interface ArticleListView extends PullListView{
    //显示首页推荐列表
    public void setRecommendList(List<ArticleEntity> articleEntities);
    //显示文章列表（覆盖原有数据）
    public void setData(List<ArticleEntity> articleEntities);
    //显示文章列表（添加数据）
    public void addData(List<ArticleEntity> articleEntities);
}
