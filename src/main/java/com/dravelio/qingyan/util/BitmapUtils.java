/*
 * Photo helpers working on files: decoding at a reduced size, reading the EXIF rotation, and
 * rotating a bitmap to match it.
 */
package com.dravelio.qingyan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /**
     * 按需缩小解码图片文件: 采样率取 2 的幂, 使宽高不小于所需宽高的最大缩小.
     */
    public static Bitmap decodeSampledBitmapFromFileName(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size as long as halving once more still meets both requested sizes;
        // e.g. a 4000x3000 file asked for at 1000x750 goes to 2, then 4 (1000x750), and stops
        // before 8, giving 1000x750. reqWidth and reqHeight are expected to be positive.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 照片 EXIF 记录的旋转角度 (0, 90, 180, 270)
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations also fall to 0, as does a file whose
                    // EXIF cannot be read (below).
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 旋转图片; 角度为 0 时原样返回. recycleSource 为 true 时回收原图.
     */
    public static Bitmap setRotate(Bitmap bitmap, int degree, boolean recycleSource) {
        // For multiples of 360 the same object is returned untouched, and recycleSource has no
        // effect.
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, which must not be recycled in that case.
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
