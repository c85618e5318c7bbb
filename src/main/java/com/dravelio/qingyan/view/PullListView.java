package com.dravelio.qingyan.view;

/**
 * Adds refresh and load-more completion and paging state to IView.
 */
public interface PullListView extends IView{
    public void stopRefresh();
    public void stopLoadMore();
    public void hasNextPage();
    public void lastPage();
}
