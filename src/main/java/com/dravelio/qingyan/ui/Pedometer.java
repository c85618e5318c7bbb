/*
 * Turns the cumulative step-counter sensor into a per-day step total that survives restarts, and
 * separately counts step-detector events in memory. One lazily created instance is the sensor
 * listener. Each counter reading goes through setStepCount into saveStepCount, which compares it
 * with a stored baseline (mStartStepCount) and the previous reading (mLastCount) to grow
 * mTodayStepCount. Baseline and total are stored through AppDataManager under keys that end in the
 * date string. They are read back at construction and reset by setNextDay when a new day starts.
 */
package com.dravelio.qingyan.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.dravelio.qingyan.MyApplication;
import com.dravelio.qingyan.util.AppDataManager;
import com.dravelio.qingyan.util.LogUtil;

import java.util.Calendar;

public class Pedometer implements SensorEventListener {
    private Context context;
    private SensorManager mSensorManager;
    private Sensor mStepCounter;
    private Sensor mStepDetector;

    /**
     * mCount holds the latest raw counter reading, which setNextDay uses as the next baseline;
     * mDetector counts detector events and is kept only in memory.
     */
    private float mCount, mDetector;
    /**
     * True once a baseline exists for mDateStr, either loaded from storage or taken from the first
     * reading of the day.
     */
    private boolean isToday = false;
    private float mLastCount = 0;
    private float mStartStepCount = 0;
    private String mDateStr = null;
    private float mTodayStepCount = 0;
    /**
     * Set on the first counter reset that is detected; after that, both reset branches in
     * saveStepCount are skipped and readings go to the normal delta branch.
     */
    private boolean hasOffset = false;
    /**
     * Counter reading at the last write, used to limit writes to one per 50-odd steps.
     */
    private float mLastSaveCount = 0;
    private static final int sensorTypeD = Sensor.TYPE_STEP_DETECTOR;
    private static final int sensorTypeC = Sensor.TYPE_STEP_COUNTER;

    private Pedometer(Context context) {
        this.context = context;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mStepCounter = mSensorManager.getDefaultSensor(sensorTypeC);
        mStepDetector = mSensorManager.getDefaultSensor(sensorTypeD);

        mDateStr = todayStr();

        getLastStepData();
    }

    private static String todayStr() {
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Parts are not zero-padded, and this string is
        // the suffix of both storage keys.
        return new StringBuffer().append(today.get(Calendar.YEAR)).append("-").append(today.get(Calendar.MONTH) + 1).append("-").append(today.get(Calendar.DATE)).toString();
    }

    static Pedometer _instance;

    /**
     * Built on the first call from the application context, so the instance outlives any single
     * screen.
     */
    public static Pedometer getInstance() {
        if (_instance == null)
            _instance = new Pedometer(MyApplication.getInstance());
        return _instance;
    }

    /**
     * The last counter reading becomes the new day's baseline, and today's total restarts at 0 and
     * is saved under the new date.
     */
    public void setNextDay() {
        isToday = false;
        mStartStepCount = mCount;
        mLastCount = mStartStepCount;
        mLastSaveCount = mStartStepCount;
        mTodayStepCount = 0;
        mDateStr = todayStr();
        saveStepData();
    }

    public boolean register() {
        boolean sc = register(mStepCounter, SensorManager.SENSOR_DELAY_FASTEST);
        boolean sd = register(mStepDetector, SensorManager.SENSOR_DELAY_FASTEST);
        // Both registrations run before the && is evaluated, so a missing detector does not stop
        // the counter from being registered; the result is true only if both succeed.
        return sc && sd;
    }

    public void unRegister() {
        mSensorManager.unregisterListener(this);
    }

    private boolean register(Sensor sensor, int rateUs) {
        return mSensorManager.registerListener(this, sensor, rateUs);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == sensorTypeC) {
            // The step counter's values[0] is the total since boot, not a delta, which is why a
            // baseline is kept.
            setStepCount(event.values[0]);
            Log.e("xxxxxxx", "sensorTypeC " + event.values[0]);
        }
        if (event.sensor.getType() == sensorTypeD) {
            // The detector reports 1.0 per step, so each such event adds one.
            if (event.values[0] == 1.0) {
                mDetector = mDetector + 1;
                Log.e("xxxxxxx", "sensorTypeD " + mDetector);
            }
        }
    }


    private void saveStepCount(float count) {
        //当前有记录
        if (isToday) {
            //两次小于开始位置
            if (count < mStartStepCount && !hasOffset) {
                hasOffset = true;
                mStartStepCount = count;
                // The counter restarted from 0, so the reading is the steps taken since then.
                mTodayStepCount = mTodayStepCount + count;
                saveStepData();
            } else if (!hasOffset && count > mStartStepCount && (count - mStartStepCount) < mTodayStepCount) {
                hasOffset = true;
                mStartStepCount = count;
                mTodayStepCount = mTodayStepCount + count;
                saveStepData();
            } else {
                // In the normal case the change since the previous reading is added: total 100,
                // last 5000, reading 5010 gives 110.
                mTodayStepCount = mTodayStepCount + count - mLastCount;
            }

        } else {
            // No baseline exists yet for this date, so the first reading becomes the baseline and
            // today starts at 0.
            mStartStepCount = count;
            mLastCount = count;
            mLastSaveCount = mStartStepCount;
            isToday = true;
            mTodayStepCount = 0;
            saveStepData();
        }
        // Updated after every branch so the next reading's delta starts from here.
        mLastCount = count;
        // Writes when more than 50 steps have passed since the last write: after a save at 5000, a
        // reading of 5051 saves and 5050 does not.
        if (count - mLastSaveCount > 50) {
            mLastSaveCount = count;
            saveStepData();
        }
    }

    private void getLastStepData() {
        // -1 is the default when no baseline was stored for this date.
        float startStepCount = AppDataManager.getInstance().getFloat("step_count_last_start_" + mDateStr, -1.0f);

        // Without a stored baseline, saveStepCount takes the next reading as the baseline.
        if (startStepCount < 0) {
            isToday = false;
            mLastCount = 0;
            mLastSaveCount = 0;
            mTodayStepCount = 0;
            mStartStepCount = -1.0f;
        } else {
            isToday = true;
            mStartStepCount = startStepCount;
            mLastSaveCount = mStartStepCount;
            mTodayStepCount = AppDataManager.getInstance().getFloat("step_count_today_step_count_" + mDateStr);
            // The stored total already counts the steps from the baseline on.
            mLastCount = startStepCount + mTodayStepCount;
        }

        LogUtil.e("Pedometer", "isToday " + isToday + " mStartStepCount " + mStartStepCount + " mTodayStepCount " + mTodayStepCount);
    }

    //save data
    private void saveStepData() {
        AppDataManager.getInstance().setData("step_count_last_start_" + mDateStr, mStartStepCount);
        AppDataManager.getInstance().setData("step_count_today_step_count_" + mDateStr, mTodayStepCount);
    }

    //get today stepcount
    public float getStepCount() {
        return mTodayStepCount;
    }

    private void setStepCount(float count) {
        mCount = count;
        saveStepCount(count);
    }

    public float getmDetector() {
        return mDetector;
    }

    public void onDestroy() {
        // The listener is removed first, so no reading changes the values while they are written.
        unRegister();
        saveStepData();
    }
}
