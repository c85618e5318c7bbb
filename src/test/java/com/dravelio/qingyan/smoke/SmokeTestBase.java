package com.dravelio.qingyan.smoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.ui.Pedometer;
import com.dravelio.qingyan.util.AppDataManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

/** Smoke tests start with no smoke data, a device with step sensors and a pedometer not yet made. */
abstract class SmokeTestBase extends AppTestBase {
    private final TimeZone mZone = TimeZone.getDefault();
    Sensor mStepCounter;

    @Before
    public void resetSmokeState() throws Exception {
        SmokeManager.getInstance().destroy();
        SmokeManager.getInstance().setStepData(0);
        AppDataManager.getInstance().cleanUserPreference();
        // The pedometer is an app-wide singleton; a new one stands for a new app process.
        newProcessPedometer();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        mStepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(mStepCounter);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    static void newProcessPedometer() throws Exception {
        Field instance = Pedometer.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's step counter reports a cumulative count, as after each step. */
    void walk(float counter) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(mStepCounter).setValues(new float[]{counter}).build(), mStepCounter);
    }

    private int mOffset;

    /**
     * Makes the local clock read hour:minute now (the app reads the time through Calendar), moving
     * the zone's offset as little as it can, so that a later hour in a test is later in time.
     */
    void setClock(int hour, int minute) throws InterruptedException {
        if (System.currentTimeMillis() % 60000 > 55000) Thread.sleep(6000);
        int raw = hour * 60 + minute - (int) (System.currentTimeMillis() / 60000 % 1440);
        mOffset = raw + 1440 * Math.round((mOffset - raw) / 1440f);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                mOffset < 0 ? "-" : "+", Math.abs(mOffset) / 60, Math.abs(mOffset) % 60)));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds the activity that the app just started, checking its type. */
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
