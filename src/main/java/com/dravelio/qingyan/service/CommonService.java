package com.dravelio.qingyan.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by MainActivity. ACTION_TIME_TICK reaches only receivers registered in code, so this
 * service registers DataChangeReceiver for it while it lives.
 */
public class CommonService extends Service {
    private DataChangeReceiver mDataChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mDataChangeReceiver = new DataChangeReceiver();
        registerReceiver(mDataChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mDataChangeReceiver);
        super.onDestroy();
    }
}
