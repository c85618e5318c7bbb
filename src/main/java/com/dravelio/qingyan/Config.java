/*
 * Gathers app-wide helpers: it registers the app with the WeChat SDK, asks for storage access, and
 * finds or empties the app's cache and image folders. clearAppData and getAppImagesPath take their
 * Context from MyApplication.getInstance(), so they work only once the application object exists.
 */
package com.dravelio.qingyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dravelio.qingyan.constants.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class Config {
    /**
     * Request code that comes back to the activity's onRequestPermissionsResult for this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Registers the app with WeChat, for login and sharing.
     */
    public static void register(Application application) {
        IWXAPI api = WXAPIFactory.createWXAPI(application, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
    }

    /**
     * Asks for the storage permission when it has not been granted yet.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked; when it is missing, read and write are requested
        // together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Deletes the app's cached files: the cache folders and the saved images.
     */
    public static void clearAppData() {
        Context context = MyApplication.getInstance();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        // getAppImagesPath creates the images folder again if it is gone, so the folder is emptied
        // here, not removed.
        deleteContents(new File(getAppImagesPath()));
    }

    /**
     * The folder where the app keeps its pictures; created when missing.
     */
    public static String getAppImagesPath() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir("images");
        // getExternalFilesDir returns null when external storage is not available, and the images
        // then go to an internal folder.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static void deleteContents(File dir) {
        // A null folder, a path that is not a folder, or a listing error all give null here and
        // end the call.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // Children are emptied first because File.delete fails on a folder that is not empty;
            // the folder passed in is emptied but kept.
            file.delete();
        }
    }
}
