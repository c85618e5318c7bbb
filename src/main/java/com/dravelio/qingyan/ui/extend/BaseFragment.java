package com.dravelio.qingyan.ui.extend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: inflates getLayoutResourceId(), then runs initView, initListener and
 * initData. Each fragment is registered with EventBus while it exists, so its onEventMainThread
 * handlers receive events.
 */
public abstract class BaseFragment extends Fragment {
    private View mRootView;

    protected abstract int getLayoutResourceId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public abstract String getTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Handler for any type, so that a fragment without handlers of its own can be registered.
     */
    public void onEventMainThread(Object event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
