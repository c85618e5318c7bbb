/*
 * Holds one article's data as a Realm-persisted object that is also Serializable, keyed by
 * article_id. Each field is reached through a plain getter and setter. The copy method moves all
 * twelve fields from another instance into this one through those setters, primary key included.
 */
package com.dravelio.qingyan.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ArticleEntity extends RealmObject implements Serializable{
    private String url;
    private String article_cover;
    /**
     * Realm treats article_id as the primary key, so two stored articles cannot share the same id.
     */
    @PrimaryKey
    private String article_id;
    private String article_title;
    private int category_id;
    private String category_name;
    /**
     * Both timestamps are kept as raw strings; nothing here parses or checks their format.
     */
    private String created_at;
    private int read_count;
    private int real_read_count;
    private int real_share_count;
    private int share_count;
    private String updated_at;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArticle_cover() {
        return article_cover;
    }

    public void setArticle_cover(String article_cover) {
        this.article_cover = article_cover;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getReal_read_count() {
        return real_read_count;
    }

    public void setReal_read_count(int real_read_count) {
        this.real_read_count = real_read_count;
    }

    public int getReal_share_count() {
        return real_share_count;
    }

    public void setReal_share_count(int real_share_count) {
        this.real_share_count = real_share_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Overwrites every field of this object with the values from entity, going through the
     * setters. A null entity throws NullPointerException at the first getter call. A field added
     * to the class must also be added here, or copies will leave it unchanged.
     */
    public void copy(ArticleEntity entity){
        this.setArticle_id(entity.getArticle_id());
        this.setArticle_cover(entity.getArticle_cover());
        this.setArticle_title(entity.getArticle_title());
        this.setCategory_id(entity.getCategory_id());
        this.setCategory_name(entity.getCategory_name());
        this.setCreated_at(entity.getCreated_at());
        this.setUpdated_at(entity.getUpdated_at());
        this.setRead_count(entity.getRead_count());
        this.setReal_read_count(entity.getReal_read_count());
        this.setShare_count(entity.getShare_count());
        this.setReal_share_count(entity.getReal_share_count());
        this.setUrl(entity.getUrl());

    }
}
