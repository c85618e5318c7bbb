package com.dravelio.qingyan.entity;

/**
 * Named only as a type parameter (of a DTO and its event); no reply of the app's calls fills it.
 */
public class RecommendArticleEntity {
}
