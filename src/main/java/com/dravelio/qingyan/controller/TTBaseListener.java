package com.dravelio.qingyan.controller;

import com.vanpro.data.core.http.XrkDataListener;

/**
 * A listener that knows its request's task id (set by addService before any callback), so the events it posts
 * can carry it.
 */
public abstract class TTBaseListener implements XrkDataListener {
    protected int mTaskId;

    @Override
    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }
}
