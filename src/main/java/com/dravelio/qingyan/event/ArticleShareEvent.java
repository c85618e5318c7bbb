/*
 * Event whose inherited data field carries an ArticleShareEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.ArticleShareEntity;

public class ArticleShareEvent extends TDataEvent<ArticleShareEntity> {
}
