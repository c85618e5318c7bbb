package com.dravelio.qingyan.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules daily repeating broadcasts to AlarmReceiver at 12:00, 18:00 and 22:00. Each alarm's
 * PendingIntent request code equals its ALERT_H*_CODE, and the same code is also sent as the
 * "code" extra. Cancelling an alarm needs a PendingIntent built with that same request code and
 * receiver.
 */
public class AlertUtil {

	public static final int ALERT_H12_CODE=1200;
	
	public static final int ALERT_H18_CODE=1800;
	
	public static final int ALERT_H22_CODE=2200;
	
	/**
	 * times 0 cancels all three alarms. Values 1 to 3 first cancel them, then schedule the first N
	 * of 12/18/22 cumulatively, so 2 means 12 and 18. Any other value only cancels.
	 */
	public static void set(Context context,int times){
		//消息提醒次数（0：没有/1：一次/2：两次/3：三次）
		if(times==0){
			clearAlertNofity(context);
		}else{
			clearAlertNofity(context);
			switch (times) {
			case 1:
				alert1(context);
				break;
			case 2:
				alert1(context);
				alert2(context);
				break;
			case 3:
				alert1(context);
				alert2(context);
				alert3(context);
				break;

			default:
				break;
			}
		}
	}
	
	//12 点
	private static void alert1(Context context) {
		// Only the hour, minute and millisecond of today are changed; an hour already past today
		// is first due tomorrow, so setting it never fires at once.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 创建意图
		Intent intent = new Intent(context, AlarmReceiver.class);
		// 传递信息
		intent.putExtra("code", ALERT_H12_CODE);
		
		/*
		 * 创建延时意图参数： 1、上下文 2、请求码 3、意图对象 4、PendingIntent启动方式 FLAG_ONE_SHOT ：执行一次
		 * FLAG_CANCEL_CURRENT ： 取消操作 FLAG_NO_CREATE ： 没有创建过一个PendingIntent
		 * FLAG_UPDATE_CURRENT ： 更新
		 */
		PendingIntent endPi = PendingIntent.getBroadcast(context, ALERT_H12_CODE, intent, 0);

		/*
		 * 创建时间对象 Calendar必须使用 getInstance
		 */
		Calendar c12 = Calendar.getInstance();
		//12点
		c12.set(Calendar.HOUR_OF_DAY, 12);
		c12.set(Calendar.MINUTE, 0);
		c12.set(Calendar.MILLISECOND, 0);
		if (c12.getTimeInMillis() <= System.currentTimeMillis()) {
			c12.add(Calendar.DAY_OF_MONTH, 1);
		}
		/*
		 * 设置重复提醒 1、启动方式 ELAPSED_REALTIME：时间从系统启动的时候开始计算 RTC：时间从1970.1.1开始
		 * RTC_WAKEUP：时间从1970.1.1开始，并且会唤醒休眠 2、触发时间 3、间隔时间 4、延时意图对象
		 */
		am.setRepeating(AlarmManager.RTC_WAKEUP, c12.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, endPi);

	}
	
	//18点
	private static void alert2(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 创建意图
		Intent intent = new Intent(context, AlarmReceiver.class);
		// 传递信息
		intent.putExtra("code", ALERT_H18_CODE);
		
		/*
		 * 创建延时意图参数： 1、上下文 2、请求码 3、意图对象 4、PendingIntent启动方式 FLAG_ONE_SHOT ：执行一次
		 * FLAG_CANCEL_CURRENT ： 取消操作 FLAG_NO_CREATE ： 没有创建过一个PendingIntent
		 * FLAG_UPDATE_CURRENT ： 更新
		 */
		PendingIntent endPi = PendingIntent.getBroadcast(context, ALERT_H18_CODE, intent, 0);

		/*
		 * 创建时间对象 Calendar必须使用 getInstance
		 */
		Calendar c18 = Calendar.getInstance();
		//18点
		c18.set(Calendar.HOUR_OF_DAY, 18);
		c18.set(Calendar.MINUTE, 0);
		c18.set(Calendar.MILLISECOND, 0);
		if (c18.getTimeInMillis() <= System.currentTimeMillis()) {
			c18.add(Calendar.DAY_OF_MONTH, 1);
		}
		/*
		 * 设置重复提醒 1、启动方式 ELAPSED_REALTIME：时间从系统启动的时候开始计算 RTC：时间从1970.1.1开始
		 * RTC_WAKEUP：时间从1970.1.1开始，并且会唤醒休眠 2、触发时间 3、间隔时间 4、延时意图对象
		 */
		am.setRepeating(AlarmManager.RTC_WAKEUP, c18.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, endPi);

	}
	
	//22点
	private static void alert3(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 创建意图
		Intent intent = new Intent(context, AlarmReceiver.class);
		// 传递信息
		intent.putExtra("code", ALERT_H22_CODE);
		
		/*
		 * 创建延时意图参数： 1、上下文 2、请求码 3、意图对象 4、PendingIntent启动方式 FLAG_ONE_SHOT ：执行一次
		 * FLAG_CANCEL_CURRENT ： 取消操作 FLAG_NO_CREATE ： 没有创建过一个PendingIntent
		 * FLAG_UPDATE_CURRENT ： 更新
		 */
		PendingIntent endPi = PendingIntent.getBroadcast(context, ALERT_H22_CODE, intent, 0);

		/*
		 * 创建时间对象 Calendar必须使用 getInstance
		 */
		Calendar c22 = Calendar.getInstance();
		//22点
		c22.set(Calendar.HOUR_OF_DAY, 22);
		c22.set(Calendar.MINUTE, 0);
		c22.set(Calendar.MILLISECOND, 0);
		if (c22.getTimeInMillis() <= System.currentTimeMillis()) {
			c22.add(Calendar.DAY_OF_MONTH, 1);
		}
		/*
		 * 设置重复提醒 1、启动方式 ELAPSED_REALTIME：时间从系统启动的时候开始计算 RTC：时间从1970.1.1开始
		 * RTC_WAKEUP：时间从1970.1.1开始，并且会唤醒休眠 2、触发时间 3、间隔时间 4、延时意图对象
		 */
		am.setRepeating(AlarmManager.RTC_WAKEUP, c22.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, endPi);

	}
	
	/**
	 * AlarmManager.cancel matches by request code and Intent.filterEquals, which ignores extras.
	 * So intent1 and intent2 match their alarms even without the "code" extra.
	 */
	public static void clearAlertNofity(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 创建意图
		Intent intent = new Intent(context, AlarmReceiver.class);
		// 传递信息
		intent.putExtra("code", ALERT_H18_CODE);
		
		/*
		 * 创建延时意图参数： 1、上下文 2、请求码 3、意图对象 4、PendingIntent启动方式 FLAG_ONE_SHOT ：执行一次
		 * FLAG_CANCEL_CURRENT ： 取消操作 FLAG_NO_CREATE ： 没有创建过一个PendingIntent
		 * FLAG_UPDATE_CURRENT ： 更新
		 */
		PendingIntent endPi = PendingIntent.getBroadcast(context, ALERT_H18_CODE, intent, 0);

		am.cancel(endPi);
		
		Intent intent1 = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, ALERT_H12_CODE, intent1, 0);
		am.cancel(pi);

		Intent intent2 = new Intent(context, AlarmReceiver.class);
		PendingIntent pi2 = PendingIntent.getBroadcast(context, ALERT_H22_CODE, intent2, 0);
		am.cancel(pi2);
	}
	
}
