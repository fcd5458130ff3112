/*
 * Builds one list row per PatientSelectedDiet with the combo name, whole-number calories, protein,
 * a thumbnail fetched by combo id and a round action button whose styling and click depend on
 * favouriteFlag and the item's favourite status. Subclasses supply the button's effect: the click
 * handler built in getView calls removeFavourite when the item is already a favourite or
 * favouriteFlag is 2, and addFavourite otherwise. The list is held by reference and read directly
 * by getCount, getItem and getView, so whoever changes it must refresh the adapter for the rows to
 * match.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.util.ArrayList;
import java.util.Locale;

public abstract class MealPlanAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<PatientSelectedDiet> patientSelectedDiets;
    private LayoutInflater layoutInflater;
    ScalingUtilities scalingUtilities;
    ImageLoader imageLoader;
    /**
     * 2 puts every row in remove mode with a cross icon; any other value uses the favourite
     * toggle.
     */
    private int favouriteFlag;

    public abstract void addFavourite(int pos);

    public abstract void removeFavourite(int comboId, int pos);

    public abstract boolean isFavourite(int comboId);

    /**
     * context must supply a LayoutInflater; it is also kept for the drawables and colours looked
     * up in getView.
     */
    public MealPlanAdapter(Context context, ArrayList<PatientSelectedDiet> patientSelectedDiets, int favouriteFlag) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.favouriteFlag = favouriteFlag;
        mContext = context;
        this.patientSelectedDiets = patientSelectedDiets;
        this.favouriteFlag = favouriteFlag;
        scalingUtilities = new ScalingUtilities();
        imageLoader = new ImageLoader(context, R.drawable.default_thumb);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no styling from an
        // earlier row carries over.
        View view = layoutInflater.inflate(R.layout.meal_plan_item, null);
        ImageView iv_cuisine_image = view.findViewById(R.id.iv_cuisine_image);
        final ImageView iv_favourite = view.findViewById(R.id.iv_favourite);
        TextView tv_combo_meal = view.findViewById(R.id.tv_combo_meal);
        TextView tv_portion_cal = view.findViewById(R.id.tv_portion_cal);
        TextView tv_protien = view.findViewById(R.id.tv_protien);
        TextView tv_protien_label = view.findViewById(R.id.tv_protien_label);
        TextView tv_pcf_detail = view.findViewById(R.id.tv_pcf_detail);
        TextView tv_unit = view.findViewById(R.id.tv_unit);

        final LinearLayout rl_container = view.findViewById(R.id.rl_container);
        RelativeLayout lv_prot = view.findViewById(R.id.lv_prot);
        TextView tv_prot_unit = view.findViewById(R.id.tv_prot_unit);
        final PatientSelectedDiet patientSelectedDiet = patientSelectedDiets.get(position);
        tv_combo_meal.setText(patientSelectedDiet.getCombo_meal());
        // Calories are parsed as a float and cast to int, which truncates: "245.8" shows as 245.
        // Null or empty leaves the layout's text in place; a non-numeric string throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(patientSelectedDiet.getPortion_kcal())) {
            tv_portion_cal.setText("" + (int) Float.parseFloat(patientSelectedDiet.getPortion_kcal()));
        }
        // favouriteFlag 2 shows a remove (cross) button instead of the favourite toggle
        if (favouriteFlag != 2) {
            // Favourited: an 82-pixel button with 10 padding, showing the favourited icon tinted
            // with create_your_meal_background through SRC_ATOP.
            if (patientSelectedDiet.getFavourite_status() == 1) {
                Drawable icon = mContext.getResources().getDrawable(R.drawable.favourited);
                icon.setColorFilter(mContext.getResources().getColor(R.color.create_your_meal_background), PorterDuff.Mode.SRC_ATOP);
                // Sizes, padding and margins in this method are raw pixel values, not scaled for
                // screen density.
                iv_favourite.getLayoutParams().height = 82;
                iv_favourite.getLayoutParams().width = 82;
                iv_favourite.requestLayout();
                iv_favourite.setPadding(10, 10, 10, 10);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iv_favourite.getLayoutParams();
                marginLayoutParams.setMargins(0, 8, 8, 0);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(mContext.getResources().getColor(R.color.greyed_out));
                shape.setShape(GradientDrawable.OVAL);
                iv_favourite.setBackground(shape);
                iv_favourite.setImageDrawable(icon);
            } else {
                // Not favourited: a 75-pixel button with 14 padding on the same grey oval
                // background.
                Drawable icon = mContext.getResources().getDrawable(R.drawable.not_favourited);
                icon.setTint(mContext.getResources().getColor(R.color.white));
                iv_favourite.getLayoutParams().height = 75;
                iv_favourite.getLayoutParams().width = 75;
                iv_favourite.requestLayout();
                iv_favourite.setPadding(14, 14, 14, 14);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iv_favourite.getLayoutParams();
                marginLayoutParams.setMargins(0, 8, 8, 0);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(mContext.getResources().getColor(R.color.greyed_out));
                shape.setShape(GradientDrawable.OVAL);
                iv_favourite.setBackground(shape);
            }
        } else {
            // Remove mode: a 76-pixel button showing circle_cross on the grey oval, whatever the
            // item's favourite status.
            iv_favourite.getLayoutParams().height = 76;
            iv_favourite.getLayoutParams().width = 76;
            iv_favourite.requestLayout();
            iv_favourite.setPadding(14, 14, 14, 14);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iv_favourite.getLayoutParams();
            marginLayoutParams.setMargins(0, 8, 8, 0);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(mContext.getResources().getColor(R.color.greyed_out));
            shape.setShape(GradientDrawable.OVAL);
            iv_favourite.setBackground(shape);
            iv_favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_cross));
        }

        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position and the item are captured when the row is built; e.g. status 0 with
                // favouriteFlag 1 calls addFavourite(position), while status 1 or favouriteFlag 2
                // calls removeFavourite with the combo id.
                if (patientSelectedDiet.getFavourite_status() == 1 || favouriteFlag == 2) {
                    removeFavourite(patientSelectedDiet.getCombo_id(), position);
                } else {
                    addFavourite(position);
                }
            }
        });
        // The thumbnail address is a fixed image path followed by the combo id and _thumb.jpg.
        imageLoader.DisplayImage("https://api.mealapp.example/diet_images/" + patientSelectedDiet.getCombo_id() + "_thumb.jpg", iv_cuisine_image);
        // Only the background differs: app_theme_color when selected, search_background_color
        // otherwise; text is white in both branches.
        if (patientSelectedDiet.isSelected()) {
            rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv_combo_meal.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_portion_cal.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_protien.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_protien_label.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_pcf_detail.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_unit.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_prot_unit.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.search_background_color));
            tv_combo_meal.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_portion_cal.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_protien.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_protien_label.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_pcf_detail.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_unit.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_prot_unit.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // Collects fat, carbohydrate and sugar as " F<n>g," " C<n>g," " S<n>g," with empty or zero
        // written as 0; e.g. fat 12.7, empty carbs and sugar 3 give " F12g, C0g, S3g" after the
        // trim below.
        StringBuffer pcfBuffer = new StringBuffer("");
        String protien;
        // Protein shows truncated to a whole number, e.g. 18.6 becomes 18, or 0 when empty or
        // zero; the protein block is made visible either way.
        if (!TextUtils.isEmpty(patientSelectedDiet.getProtien()) && Float.parseFloat(patientSelectedDiet.getProtien()) != 0) {
            protien = roundOffOneNumber(Float.parseFloat(patientSelectedDiet.getProtien()));
            lv_prot.setVisibility(View.VISIBLE);
            tv_protien.setText(protien + "");
        } else {
            lv_prot.setVisibility(View.VISIBLE);
            tv_protien.setText("0");
        }
        String fat;
        if (!TextUtils.isEmpty(patientSelectedDiet.getFat()) && Float.parseFloat(patientSelectedDiet.getFat()) != 0) {
            fat = roundOffOneNumber(Float.parseFloat(patientSelectedDiet.getFat()));
            pcfBuffer.append(" F");
            pcfBuffer.append(fat);
            pcfBuffer.append("g,");
        } else {
            pcfBuffer.append(" F");
            pcfBuffer.append(0);
            pcfBuffer.append("g,");
        }
        String carbohydrates;
        if (!TextUtils.isEmpty(patientSelectedDiet.getCarbohydrates()) && Float.parseFloat(patientSelectedDiet.getCarbohydrates()) != 0) {
            carbohydrates = roundOffOneNumber(Float.parseFloat(patientSelectedDiet.getCarbohydrates()));
            pcfBuffer.append(" C");
            pcfBuffer.append(carbohydrates);
            pcfBuffer.append("g,");
        } else {
            pcfBuffer.append(" C");
            pcfBuffer.append(0);
            pcfBuffer.append("g,");
        }
        String sugar;
        if (!TextUtils.isEmpty(patientSelectedDiet.getSugar()) && Float.parseFloat(patientSelectedDiet.getSugar()) != 0) {
            sugar = roundOffOneNumber(Float.parseFloat(patientSelectedDiet.getSugar()));
            pcfBuffer.append(" S");
            pcfBuffer.append(sugar);
            pcfBuffer.append("g,");
        } else {
            pcfBuffer.append(" S");
            pcfBuffer.append(0);
            pcfBuffer.append("g,");
        }
        String pcfDetail = pcfBuffer.toString();
        // Every branch above ends with "g,", so this always drops exactly one trailing comma.
        if (pcfDetail.endsWith(",")) {
            pcfDetail = pcfDetail.substring(0, pcfDetail.length() - 1);
        }
        // A calorie value of exactly 0 hides the protein block, overriding the VISIBLE set above;
        // null or empty calories leave it shown.
        if (patientSelectedDiet.getPortion_kcal() != null && !patientSelectedDiet.getPortion_kcal().isEmpty() && Float.parseFloat(patientSelectedDiet.getPortion_kcal()) == 0) {
            lv_prot.setVisibility(View.GONE);
        }
        tv_pcf_detail.setText(pcfDetail);
        // The macro string is assigned, then the view is hidden, so it is not displayed.
        tv_pcf_detail.setVisibility(View.GONE);
        return view;
    }

    // Returns the value truncated to a whole number
    private String roundOffOneNumber(float num) {
        Double.parseDouble(String.format(Locale.US, "%.1f", num));
        // The int cast truncates toward zero: 4.9 gives "4" and -1.5 gives "-1".
        return String.valueOf((int) num);
    }
}
