/*
 * Binds the generic TBaseDTO base to RecommendArticleEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.RecommendArticleEntity;

public class RecommendArticlesDto extends TBaseDTO<RecommendArticleEntity> {
}
