/*
 * Application subclass that exposes itself statically and, in onCreate, sets up a main-thread
 * Handler, BaseController, Fresco, a named default Realm configuration, LeanCloud and Config, in
 * that order.
 */
package com.dravelio.qingyan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dravelio.qingyan.controller.BaseController;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    private static MyApplication me = null;
    public static Handler mainHandler;

    public MyApplication() {
        // Set in the constructor, before onCreate, so AccountManager can reach the application
        // even while onCreate is running.
        me = this;
    }

    public static MyApplication getInstance() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // mainHandler stays null until onCreate reaches this line.
        mainHandler = new Handler(Looper.getMainLooper());
        BaseController.init(this);

        Fresco.initialize(this);
        
        //  初始化 Realm
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this)
            .name("qyan.realm")
            .build());

        // 初始化leancloud
        leancloud();

        Config.register(this);
    }

    private void leancloud() {
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        AVAnalytics.enableCrashReport(this, true);
        installAVOSInstallIdAndSubscribe();
    }

    private static void installAVOSInstallIdAndSubscribe() {
    }

    public void onExit() {
    }
}
