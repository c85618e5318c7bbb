/*
 * Presenter base that registers itself on the default EventBus when constructed and unregisters in
 * onDestroy, which its owner must call to end deliveries.
 */
package com.dravelio.qingyan.present;

import com.dravelio.qingyan.view.IView;

import de.greenrobot.event.EventBus;

public class NetBasePresenter implements IXrkPresenter {

    public NetBasePresenter(IView view) {
        onCreate();
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Catch-all subscriber method that ignores every event; subclasses add overloads for specific
     * event types.
     */
    public void onEventMainThread(Object event) {
    }
}
