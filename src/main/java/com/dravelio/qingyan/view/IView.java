package com.dravelio.qingyan.view;

/**
 * Callbacks through which a view shows loading, success and failure states.
 */
public interface IView {
    public void loading();
    public void loadSucc();
    public void loadFail();

}
