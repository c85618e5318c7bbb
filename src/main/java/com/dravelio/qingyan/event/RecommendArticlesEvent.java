/*
 * Typed event whose inherited data field carries a RecommendArticleEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.RecommendArticleEntity;

public class RecommendArticlesEvent extends TDataEvent<RecommendArticleEntity> {
}
