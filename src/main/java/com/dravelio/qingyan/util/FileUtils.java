/*
 * Checks the storage state and turns an image Uri into a file path.
 */
package com.dravelio.qingyan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * 存储卡是否可用
     */
    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Uri 对应的文件路径: file Uri 取其路径, content Uri 向媒体库查询; 无法得到时为 null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The finally closes the cursor even when the path is returned from inside the
                    // try.
                    cursor.close();
                }
            }
        }
        // Reached for other schemes, when there is no cursor, or when there is no row.
        return null;
    }
}
