package com.dravelio.qingyan.entity;

import java.util.List;

/**
 * One page of a list: its items, the number of pages and this page's number (from 1).
 */
public class CommonListEntity<T> {
    List<T> data_list;
    int page_count;
    int current_page;

    public List<T> getData_list() {
        return data_list;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getCurrent_page() {
        return current_page;
    }
}
