package com.torvovel.esharapp.landingpage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle-cut profile image of the landing pages; the same view as utils.RoundedImageView.
 */
public class RoundedImageView extends com.torvovel.esharapp.utils.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
