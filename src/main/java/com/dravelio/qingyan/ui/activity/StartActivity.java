/*
 * Launch screen that shows StartFragment and, for a logged-in account, fetches smoke data and
 * records the login. The data comes back over EventBus as SmokeDataEvent, and a successful result
 * is cached through SmokeDataStoreUtil.
 */
package com.dravelio.qingyan.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SmokeDataEvent;
import com.dravelio.qingyan.present.SmokeDataPresenter;
import com.dravelio.qingyan.ui.extend.BaseActivity;
import com.dravelio.qingyan.ui.fragment.StartFragment;
import com.dravelio.qingyan.util.PostHelper;
import com.dravelio.qingyan.util.SmokeDataStoreUtil;

import de.greenrobot.event.EventBus;

public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setSwipeEnabled(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_view, new StartFragment());
        ft.commit();
        // Only a logged-in account starts the request and the login record; otherwise no request
        // starts here.
        if (AccountManager.getInstance().isLogined()) {
            SmokeDataPresenter presenter = new SmokeDataPresenter();
            presenter.requstSmokeData();
            PostHelper.loginRecord(this);
        }
        // Registered so onEventMainThread can receive SmokeDataEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setLisetener() {

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SmokeDataEvent event) {
        // SUCC caches the received data. FAIL and any other state change nothing.
        if (event.state == DataEvent.SUCC) {
            // event.data is handed to the store as received.
            SmokeDataStoreUtil.saveSmokeData(event.data);
        } else if (event.state == DataEvent.FAIL) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
