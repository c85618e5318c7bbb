/*
 * Event whose inherited data field carries an ArticleReviewEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.ArticleReviewEntity;

public class ArticleReviewResultEvent extends TDataEvent<ArticleReviewEntity> {
}
