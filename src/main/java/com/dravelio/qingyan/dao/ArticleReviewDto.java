/*
 * Binds the generic TBaseDTO base to ArticleReviewEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.ArticleReviewEntity;

public class ArticleReviewDto extends TBaseDTO<ArticleReviewEntity> {
}
