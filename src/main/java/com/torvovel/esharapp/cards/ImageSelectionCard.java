/*
 * Shows a category item as a stack of full-width option images over a scaled parent image, and
 * picks an option from the colour of the pixel that is touched. The constructor fixes a target
 * size from the screen width. createImageSelectionCards inflates the card, and createCustomView
 * adds one image view per option in list order, so child i of base_view belongs to option i.
 * Touches on upper_view go to setSelectionOnView, which uses them directly as bitmap pixel
 * coordinates and updates the options' flags, prePosition, and the category item's selected state
 * and value.
 */
package com.torvovel.esharapp.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.util.Arrays;
import java.util.List;

public class ImageSelectionCard implements View.OnTouchListener {
    RelativeLayout upper_view, base_view;
    TextView tv_title;
    private LayoutInflater layoutInflater;
    private CategoryItemName categoryItemName;
    private Context context;
    /**
     * Index of the option currently shown as selected, or -1 before any selection has been seen.
     */
    int prePosition = -1;
    /**
     * width and height only supply the 720:974 ratio; expWidth and expHeight are the size that
     * every bitmap and upper_view are scaled to.
     */
    int width = 720, height = 974, expWidth = 0, expHeight = 0;

    public ImageSelectionCard(Context context, CategoryItemName categoryItemName) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        expWidth = displayMetrics.widthPixels;

        // Keeps the 720:974 ratio with integer division: on a 1080-pixel-wide screen, 1080 * 974 /
        // 720 gives 1461.
        expHeight = (expWidth * height) / width;

    }

    public View createImageSelectionCards() {
        final View view;
        view = layoutInflater.inflate(R.layout.image_selection_card, null);

        upper_view = view.findViewById(R.id.upper_view);
        base_view = view.findViewById(R.id.base_view);
        tv_title = view.findViewById(R.id.tv_item_name);
        // Giving upper_view the same size as the scaled bitmaps lets touch coordinates on it be
        // used directly as pixel coordinates in those bitmaps.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(expWidth, expHeight);
        createCustomView();
        upper_view.setOnTouchListener(this::onTouch);
        upper_view.setLayoutParams(layoutParams);
        return view;
    }

    private void createCustomView() {
        base_view.setBackground(resizedImage(getDrawableId(categoryItemName.getParentImageName())));
        List<CategoryItemName.OptionValue> options = categoryItemName.getOptionValue();

        tv_title.setText("");
        for (int i = 0; i < options.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(context);
            imageView.setTag(i + 1);
            if (options.get(i).isOptionSelected()) {
                // The selected variant of an option image has "a_" before its number
                resizedImage(imageView, getDrawableId(options.get(i).getImageName().replace(String.valueOf(i + 1), "a_" + (i + 1))));
                tv_title.setText(options.get(i).getDisplayLabel());
                // If several options arrive already selected, the last one found is kept as
                // prePosition.
                prePosition = i;
            } else {
                resizedImage(imageView, getDrawableId(options.get(i).getImageName()));
            }

            base_view.addView(imageView);
        }
    }

    private void resizedImage(AppCompatImageView imageView, int path) {

        // Both resizedImage overloads decode the resource afresh and stretch it to expWidth by
        // expHeight, ignoring the source's own aspect ratio.
        imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), path), expWidth, expHeight, true));
    }

    private Drawable resizedImage(int path) {

        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), path), expWidth, expHeight, true);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private int getDrawableId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        System.out.println(x + "  " + y);
        setSelectionOnView(x, y);
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    private void setSelectionOnView(final int x, final int y) {
        List<CategoryItemName.OptionValue> options = this.categoryItemName.getOptionValue();
        // Starts from each option's current flag, so options whose layer is not hit keep their
        // state; the loop then records hits and clears the previous selection.
        Boolean isSelected[] = new Boolean[options.size()];

        for (int index = 0; index < options.size(); index++) {
            AppCompatImageView imgView = (AppCompatImageView) base_view.getChildAt(index);
            Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();

            // x and y must lie inside the expWidth by expHeight bitmap, since getPixel throws
            // IllegalArgumentException otherwise.
            int pixel = bitmap.getPixel(x, y);

            int redValue = Color.red(pixel);
            int blueValue = Color.blue(pixel);
            int greenValue = Color.green(pixel);
            System.out.println(redValue + "  " + blueValue + "  " + greenValue);

            if (options.get(index).isOptionSelected()) {
                isSelected[index] = true;
            } else {
                isSelected[index] = false;
            }
            tv_title.setText("");
            // The pixel colour under the touch tells which option layer was hit
            if (redValue == 255 && blueValue == 255 && greenValue == 255) {
                resizedImage(imgView, getDrawableId(options.get(index).getImageName().replace(String.valueOf(index + 1), "a_" + (index + 1))));
                options.get(index).setOptionSelected(true);
                isSelected[index] = true;
                // A white hit selects this option and, if a different option was selected,
                // restores that option's normal image and clears its flag. Example: option 0 is
                // selected and the pixel in image 2 is white. Image 2 gets its a_3 variant, option
                // 0 returns to its normal image, isSelected becomes [false, false, true], and
                // prePosition becomes 2.
                if (prePosition == -1) {
                    prePosition = index;
                } else {
                    if (prePosition != index) {
                        resizedImage((AppCompatImageView) base_view.getChildAt(prePosition), getDrawableId(options.get(prePosition).getImageName()));
                        options.get(prePosition).setOptionSelected(false);
                        isSelected[prePosition] = false;
                        prePosition = index;
                    }
                }
            } else if (redValue == 201 && blueValue == 6 && greenValue == 6) {
                // This colour clears the option only when it is the one recorded in prePosition;
                // prePosition itself is left unchanged.
                if (prePosition != -1) {
                    if (prePosition == index) {
                        resizedImage(imgView, getDrawableId(options.get(index).getImageName()));
                        options.get(index).setOptionSelected(false);
                        isSelected[index] = false;
                    }
                }
            }
        }
        if (Arrays.asList(isSelected).contains(true)) {
            this.categoryItemName.setSelected(true);
            // indexOf returns the first selected option, so that option's label becomes the
            // category value and the title.
            int intexl = Arrays.asList(isSelected).indexOf(true);
            this.categoryItemName.setValue(this.categoryItemName.getOptionValue().get(intexl).getDisplayLabel());
            System.out.println("options.get(index).getDisplayLabel()  " + options.get(intexl).getDisplayLabel());
            tv_title.setText(options.get(intexl).getDisplayLabel());
        } else {
            this.categoryItemName.setSelected(false);
            this.categoryItemName.setValue("");
            tv_title.setText("");
        }
    }
}
