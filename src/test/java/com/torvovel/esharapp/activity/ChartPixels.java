package com.torvovel.esharapp.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Looks at what a chart view draws. */
final class ChartPixels {

    private ChartPixels() {
    }

    /** How many pixels of the view's drawing have exactly this colour. */
    static int count(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }
}
