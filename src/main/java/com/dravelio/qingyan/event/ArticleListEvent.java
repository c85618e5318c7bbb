/*
 * Event whose inherited data field carries an ArticleListEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.ArticleListEntity;

public class ArticleListEvent extends TDataEvent<ArticleListEntity> {
}
