package com.torvovel.esharapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torvovel.esharapp.entity.MultiMediaVO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads pictures from files scaled down to the size they are shown at.
 */
public class ScalingUtilities {

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The power-of-two sample size that keeps the picture at least as large as asked. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The picture of the file, scaled down towards the size; null when it can't be read. */
    public static Bitmap decodeResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file off the main thread and shows it in the image view, unless the view has
     * been given another file meanwhile (recycled list rows).
     */
    public void loadBitmap(final String path, final ImageView imageView, final int reqWidth, final int reqHeight,
                           MultiMediaVO multiMediaVO, Context context) {
        imageView.setTag(path);
        DECODER.execute(() -> {
            final Bitmap bitmap = decodeResource(path, reqWidth, reqHeight);
            MAIN.post(() -> {
                if (bitmap != null && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }
}
