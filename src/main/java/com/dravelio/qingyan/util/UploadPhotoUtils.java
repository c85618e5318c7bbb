/*
 * Starts one of two system activities to get a photo. The result comes back to the given
 * activity's onActivityResult under REQUEST_CAMERA or REQUEST_GALLERY, and the caller tells the
 * two apart by that code.
 */
package com.dravelio.qingyan.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.dravelio.qingyan.Config;

import java.io.File;

/**
 * 选取照片: 拍照 (结果写入 EXTERNAL_CONTENT_URI, 请求码 10000) 或从相册选择 (请求码 10001).
 */
public class UploadPhotoUtils {

    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_GALLERY = 10001;

    /**
     * 拍照结果存放的文件
     */
    public static final Uri EXTERNAL_CONTENT_URI = Uri.fromFile(new File(Config.getAppImagesPath(), "camera_photo.jpg"));

    /**
     * onlyGallery 为 true 时直接打开相册, 否则先让用户选择拍照或相册.
     */
    public static void pickPhoto(final Activity activity, boolean onlyGallery) {
        if (onlyGallery) {
            pickFromGallery(activity);
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 takes a photo; any other item opens the gallery.
                        if (which == 0) {
                            takePhoto(activity);
                        } else {
                            pickFromGallery(activity);
                        }
                    }
                })
                .show();
    }

    private static void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image to that file, so the caller reads it
        // from there and not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image comes back as a Uri in the result intent's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }
}
