/*
 * Shows a local image file in a touch image view, loading it off the main thread with
 * ImageLoadTask. If the file is missing, the task first rebuilds it from thumbnail bytes stored in
 * the database for the item's SQLite ID, then decodes the file scaled to the view's size.
 */
package com.torvovel.esharapp.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;

public class FileTouchImageView extends UrlTouchImageView {

    public FileTouchImageView(Context context, int w, int h) {
        super(context, w, h);
    }

    public FileTouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setUrl(String url, MultiMediaVO mediaVO) {
        // Each call starts a new task; the argument order must match the casts in doInBackground.
        new ImageLoadTask().execute(url, mediaVO);
    }

    @Override
    public void clearUrl() {
        super.clearUrl();
    }

    public void setBitmapImage(Bitmap bitmap) {
        super.setBitmapImage(bitmap);
    }

    public class ImageLoadTask extends UrlTouchImageView.ImageLoadTask {

        @Override
        protected Bitmap doInBackground(Object... params) {
            String mFilePath = ((String) params[0]);
            MultiMediaVO mediaVO = ((MultiMediaVO) params[1]);
            try {
                File file = new File(mFilePath);
                if (!file.exists()) {

                    // restore the missing file from the thumbnail stored in the database
                    byte[] mBytLabReport = DbHelper.getInstance(FileTouchImageView.this
                            .mContext).getThumbnailByteArray(mediaVO.getSqlLiteID());
                    // With no stored bytes nothing is written, and decoding of the missing path is
                    // still attempted.
                    if (mBytLabReport != null) {
                        Helper.setPath(0);
                        FileOutputStream fosByteConverted = new FileOutputStream(file);
                        try {
                            fosByteConverted.write(mBytLabReport);
                        } finally {
                            fosByteConverted.close();
                        }

                        mediaVO.setThumbNailImagePath(file.getAbsolutePath());
                    }

                }
            } catch (Exception e) {
                // Any failure while restoring is only printed; decoding still runs.
                e.printStackTrace();
            }
            // Passes mHeight before mWidth to the scaler.
            return ScalingUtilities.decodeResource(mFilePath, mHeight, mWidth);
        }
    }
}
