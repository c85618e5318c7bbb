/*
 * Binds the generic TBaseDTO base to ArticleListEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.ArticleListEntity;

public class ArticleListDto extends TBaseDTO<ArticleListEntity> {
}
