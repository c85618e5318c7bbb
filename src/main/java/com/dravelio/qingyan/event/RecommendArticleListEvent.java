/*
 * Carries an ArticleListEntity; ArticlePresenter handles it apart from ArticleListEvent by type.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.ArticleListEntity;

public class RecommendArticleListEvent extends TDataEvent<ArticleListEntity> {
}
