/*
 * Holds the five values a share uses. The fields can only be read from outside, so InviteActivity
 * supplies its values by overriding the getters instead.
 */
package com.dravelio.qingyan.entity;

/**
 * What a share of an article carries.
 */
public class ArticleShareEntity {
    String article_id;
    String share_title;
    String share_desc;
    String share_web_url;
    String share_cover;

    public String getArticle_id() {
        return article_id;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_web_url() {
        return share_web_url;
    }

    public String getShare_cover() {
        return share_cover;
    }
}
