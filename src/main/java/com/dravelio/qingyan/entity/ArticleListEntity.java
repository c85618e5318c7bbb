/*
 * Specializes CommonListEntity for ArticleEntity items and adds no members of its own.
 */
package com.dravelio.qingyan.entity;

public class ArticleListEntity extends CommonListEntity<ArticleEntity> {
}
