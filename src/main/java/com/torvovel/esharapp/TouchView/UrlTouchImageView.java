/*
 * Builds a centred TouchImageView, hidden until a bitmap arrives, and an indeterminate progress
 * wheel over it. A running ImageLoadTask registers itself in mTask when it starts and unregisters
 * when it finishes, so clearUrl can cancel the load still running for this page. setBitmapImage
 * hides the wheel in every case but shows the image only for a non-null bitmap.
 */
package com.torvovel.esharapp.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A page of the full-screen gallery: a zoomable image of mWidth x mHeight with a progress wheel
 * shown while ImageLoadTask (supplied by subclasses) loads the bitmap.
 */
public class UrlTouchImageView extends RelativeLayout {

    protected Context mContext;
    protected int mWidth, mHeight;
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    private AsyncTask<Object, Integer, Bitmap> mTask;

    public UrlTouchImageView(Context context, int w, int h) {
        super(context);
        mContext = context;
        mWidth = w;
        mHeight = h;
        init();
    }

    /**
     * This constructor leaves mWidth and mHeight at 0, so the image fills the parent.
     */
    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        mImageView = new TouchImageView(mContext);
        // A fixed size only when both sides are positive; otherwise the image matches its parent.
        LayoutParams params = mWidth > 0 && mHeight > 0 ? new LayoutParams(mWidth, mHeight)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setVisibility(GONE);
        addView(mImageView);

        mProgressBar = new ProgressBar(mContext);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(barParams);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public void setBitmapImage(Bitmap bitmap) {
        // A null bitmap still hides the wheel, leaving the page empty.
        mProgressBar.setVisibility(GONE);
        if (bitmap != null) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setImageBitmap(bitmap);
            mImageView.setVisibility(VISIBLE);
        }
    }

    /** Stops a load still running and drops the shown image. */
    public void clearUrl() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        // TouchImageView.setImageDrawable also resets the zoom back to the fitted state.
        mImageView.setImageDrawable(null);
    }

    /** Loads the page's bitmap off the main thread; subclasses say from where in doInBackground. */
    public abstract class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the wheel shows as soon as the
            // load starts.
            mTask = this;
            mProgressBar.setVisibility(VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Clears mTask only if no other task has registered since; a task cancelled by
            // clearUrl gets onCancelled instead of this method, so it never sets its bitmap.
            if (mTask == this) {
                mTask = null;
            }
            setBitmapImage(bitmap);
        }
    }
}
