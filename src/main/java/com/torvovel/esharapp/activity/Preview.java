/*
 * Lays out a camera preview from the android.hardware.Camera API and drives it from the surface
 * callbacks. setCamera stores the supported picture sizes and requests a layout; onMeasure then
 * picks the largest of those sizes as mPreviewSize. onLayout fits the first child to that size's
 * aspect ratio and centres it. surfaceCreated attaches the preview display, surfaceChanged applies
 * the picture size and focus mode and starts the preview, and surfaceDestroyed stops it. setCamera
 * has to run before the surface is created, or no display is attached.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

class Preview extends ViewGroup implements SurfaceHolder.Callback {
    SurfaceHolder mHolder;
    SurfaceView mSurfaceView;
    private final String TAG = "Preview";
    List<Camera.Size> mSupportedPictureSizes;
    Camera.Size mPreviewSize;
    Camera mCamera;
    int  widthmax;
    int heightmax;

    Preview(Context context, SurfaceView surfaceView) {
        super(context);
        this.mSurfaceView = surfaceView;
        this.mHolder = this.mSurfaceView.getHolder();
        this.mHolder.addCallback(this);
        this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
        if (this.mCamera != null) {
            // This holds picture sizes. requestLayout makes onMeasure pick
            // the largest of them.
            this.mSupportedPictureSizes = this.mCamera.getParameters()
                    .getSupportedPictureSizes();
            requestLayout();
            // Fresh parameters are fetched, and auto focus is applied only if the camera lists it
            // as supported.
            Camera.Parameters parameters = this.mCamera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                this.mCamera.setParameters(parameters);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Recomputed on every measure pass once the camera has supplied its sizes.
        if (this.mSupportedPictureSizes != null)
          this.mPreviewSize =  maxSize();
    }
    /**
     * Returns the size with the largest width times height; on a tie the earlier one is kept. For
     * example, 4000x3000 (12,000,000) wins over 1920x1080. The list must not be empty.
     */
    public Camera.Size maxSize() {
            Camera.Size selSize=mSupportedPictureSizes.get(0);
        for (Camera.Size size : mSupportedPictureSizes) {
            if((size.height*size.width)>(selSize.width*selSize.height))
            {
                selSize=size;
            }
        }
        return selSize;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, and only when the bounds changed.
        if (changed && getChildCount() > 0) {
            View child = getChildAt(0);
            int width = r - l;
            int height = b - t;
            int previewWidth = width;
            int previewHeight = height;
            if (this.mPreviewSize != null) {
                previewWidth = this.mPreviewSize.width;
                previewHeight = this.mPreviewSize.height;
            }
            // Compares aspect ratios by cross-multiplying. For a 1080x1920 view and a 4000x3000
            // size, 1080*3000 is less than 1920*4000, so the else branch runs: the child height is
            // 3000*1080/4000 = 810, placed from 555 to 1365 vertically.
            if (width * previewHeight > height * previewWidth) {
                int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2, width,
                        (height + scaledChildHeight) / 2);
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (this.mCamera != null) {
                // With no camera set yet, the surface is left without a preview display.
                this.mCamera.setPreviewDisplay(holder);
            }

        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (this.mCamera != null) {
            this.mCamera.stopPreview();
        }

    }
    Camera.AutoFocusCallback mnAutoFocusCallback=new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // Without a camera and a measured preview size, nothing is configured and the preview does
        // not start.
        if (this.mCamera != null && this.mPreviewSize!=null) {
            Camera.Parameters parameters = this.mCamera.getParameters();
            // The picture size comes from mPreviewSize, but the preview size is left as the camera
            // already has it. Continuous picture focus is preferred, with auto focus as the
            // fallback.
            parameters.setPictureSize(mPreviewSize.width, mPreviewSize.height);
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();

            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            requestLayout();
            // The parameters are applied before startPreview, so the preview starts with the
            // chosen focus mode.
            this.mCamera.setParameters(parameters);
            this.mCamera.startPreview();
        }

    }

}
