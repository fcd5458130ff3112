/*
 * Reads an image path from the launching intent, decodes it through ScalingUtilities with the
 * screen's pixel width and height, and shows the bitmap in the zoomable TouchImageView; when no
 * path was passed or nothing decodes, it shows a short toast and closes.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.TouchView.TouchImageView;
import com.torvovel.esharapp.utils.ScalingUtilities;

/**
 * Shows one image file (extra "imagePath") full screen; pinch to zoom, drag to pan.
 */
public class ShowFullImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_full_image);
        TouchImageView imageView = (TouchImageView) findViewById(R.id.full_image_view);
        String imagePath = getIntent().getStringExtra("imagePath");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A missing extra skips decoding, so a null path and a failed decode both end in the
        // branch below.
        Bitmap bitmap = imagePath == null ? null
                : ScalingUtilities.decodeResource(imagePath, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not stop onCreate, so this return keeps setImageBitmap from running
            // with a null bitmap.
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
