/*
 * Each getView inflates a new avoid_meal_item row and fills it from the PatientSelectedDiet at
 * that position; nothing is kept between calls. The kcal text and the picture are only set when
 * the diet has them, so rows without them keep what the layout defines.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientSelectedDiet;

import java.util.ArrayList;

/**
 * Grid of the combos to avoid: picture (the stored thumbnail when there is one), name and kcal.
 */
public class AvoidMealAdapter extends BaseAdapter {

    private ArrayList<PatientSelectedDiet> patientSelectedDiets;
    private LayoutInflater inflater;

    public AvoidMealAdapter(Context context, ArrayList<PatientSelectedDiet> patientSelectedDiets) {
        this.patientSelectedDiets = patientSelectedDiets;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return patientSelectedDiets.size();
    }

    @Override
    public Object getItem(int position) {
        return patientSelectedDiets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so no recycled row can carry another diet's text or image.
        View view = inflater.inflate(R.layout.avoid_meal_item, null);
        ImageView iv_cuisine_image = view.findViewById(R.id.iv_cuisine_image);
        TextView tv_combo_meal = view.findViewById(R.id.tv_combo_meal);
        TextView tv_portion_cal = view.findViewById(R.id.tv_portion_cal);

        PatientSelectedDiet diet = patientSelectedDiets.get(position);
        tv_combo_meal.setText(diet.getCombo_meal());
        if (!TextUtils.isEmpty(diet.getPortion_kcal())) {
            // Parsed as a float and truncated: "245.8" shows 245 kcal.
            tv_portion_cal.setText((int) Float.parseFloat(diet.getPortion_kcal()) + " kcal");
        }
        byte[] thumb = diet.getThumbNailImageInByteFormat();
        if (thumb != null && thumb.length > 0) {
            // The stored bytes are decoded on the main thread each time the row is drawn.
            iv_cuisine_image.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        }
        return view;
    }
}
