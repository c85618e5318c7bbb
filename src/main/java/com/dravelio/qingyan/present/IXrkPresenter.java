/*
 * Presenter lifecycle contract pairing onCreate setup with onDestroy teardown.
 */
package com.dravelio.qingyan.present;

/**
 * 要创建presenter在onCreate中执行
 * <p/>
 * 在activity或fragment的OnDestroy()销毁
 */
public interface IXrkPresenter {
    void onCreate();

    void onDestroy();
}
