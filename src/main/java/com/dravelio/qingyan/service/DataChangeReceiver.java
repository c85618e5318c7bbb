/*
 * Checks the wall clock on each broadcast it receives. At the top of any hour it posts a
 * TimeChangeEvent on the default EventBus, and at hour 0 it also moves the shared Pedometer on to
 * a new day.
 */
package com.dravelio.qingyan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravelio.qingyan.event.TimeChangeEvent;
import com.dravelio.qingyan.ui.Pedometer;
import com.dravelio.qingyan.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class DataChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtil.e("xxx", "xxxxxxxx");
		Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.MINUTE) == 0) {
			EventBus.getDefault().post(new TimeChangeEvent());
			if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
                Pedometer.getInstance().setNextDay();
            }
		}
	}
}
