/*
 * Binds the generic TBaseDTO base to ArticleShareEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.ArticleShareEntity;

public class ArticleShareDto extends TBaseDTO<ArticleShareEntity> {
}
