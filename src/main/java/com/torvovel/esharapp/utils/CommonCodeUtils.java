package com.torvovel.esharapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**Common utility methods used across the app     */
public class CommonCodeUtils {

    /**
     * Build an intent for the next activity, carrying the list and section selection flag
     */
    public static Intent onButtonsClickAction(Bundle bundle, Context _context,Class nextActivity,String countKey,List listObj) {
        // With no bundle the flag is -1; a bundle without the key gives 0. "onco" is always sent
        // as true. listObj must be Serializable or null, or the cast throws.
        Intent intent = new Intent(_context, nextActivity);

        int section_selection_flag =-1;
        if(bundle!=null) {
            section_selection_flag 		        = bundle.getInt("section_selection_flag");
            bundle.getBoolean("onco");
        }
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable(countKey, (Serializable) listObj);
        bundle1.putInt("section_selection_flag", section_selection_flag);
        bundle1.putBoolean("onco", true);

        intent.putExtras(bundle1);
        return intent;
    }

    /**
     * Convert Height in Cms when height unit = feet or inch
     *
     * */
    public static void convertHeightIntoCms(CategoryItemName _categoryItemName,String unit,Context context) {
        // Feet are combined with inches through setCM. Inches are converted and truncated: "70"
        // becomes 177.8, stored as "177". Any other unit is taken as cm and truncated: "170.6"
        // becomes "170".
        if(unit.equalsIgnoreCase(context.getResources().getString(R.string.feet))) {
            CommonCodeUtils.setCM(_categoryItemName);
        }
        else if(unit.equalsIgnoreCase(context.getResources().getString(R.string.inch))) {
            if(StringUtils.isBlank(_categoryItemName.getInches())) {
                // Blank inches clear the unit and leave the value unchanged.
                _categoryItemName.setUnit("");
            } else {
                double valueInCms = (Double.parseDouble(_categoryItemName.getInches())*2.54);
                int valueInCmsInt = (int)valueInCms;
                _categoryItemName.setValue(String.valueOf(valueInCmsInt));
            }
        } else  {
            // A blank or non-numeric value throws NumberFormatException here.
            int valueInCmsInt = (int)Double.parseDouble(_categoryItemName.getValue());
            _categoryItemName.setValue(String.valueOf(valueInCmsInt));
        }
    }

    /**
     * Convert a height given in feet into cms
     */
    public static double convertHeightIntoCms(String heightInFeet) {
        // The argument is multiplied by 30.48, so it is read as feet: "5.5" gives 167.64.
        double valueInCms = (Double.parseDouble(heightInFeet)*30.48);
        return valueInCms;
    }

    /**
     * Convert weight into kg when the unit is lbs
     */
    public static double convertWeightIntoKg(double wt,String unit,Context context) {
        if(unit.equalsIgnoreCase(context.getResources().getString(R.string.lbs))) {
            // The result is rounded to whole kg before formatting: 150 lbs gives 68.04, stored as
            // 68.0.
            double valueIngm = Math.round(wt * 0.45359237);
            wt = Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(valueIngm));
        }

        return wt;
    }

    /**
     * Convert weight into lbs when the unit is kg
     */
    public static double convertWeightIntoLbs(double wt,String unit,Context context) {
        if(unit.equalsIgnoreCase(context.getResources().getString(R.string.kg))) {
            // The result is rounded to whole lbs: 70 kg gives 154.32, stored as 154.0.
            double valueIngm = Math.round(wt / 0.45359237);
            wt = Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(valueIngm));
        }

        return wt;
    }

    /**
     * Set height value and unit from the feet and inch parts
     */
    public static void setHeightValueWhenInFeet(CategoryItemName _categoryItemName,Context context) {
        // Feet and inches are joined as text, not as a decimal: 5 ft 11 in becomes "5.11" with
        // unit feet. Inches alone switch the unit to inch. If both are zero, the unit is feet and
        // the value is left as it was. Feet must be an integer string for parseInt.
        if(StringUtils.isNotBlank(_categoryItemName.getFeet()) || StringUtils.isNotBlank(_categoryItemName.getInches())){
            _categoryItemName.setUnit(context.getResources().getString(R.string.feet));
            if(StringUtils.isNotBlank(_categoryItemName.getFeet()) && Integer.parseInt(_categoryItemName.getFeet())>0 && StringUtils.isNotBlank(_categoryItemName.getInches()) && Double.parseDouble(_categoryItemName.getInches())>0) {
                _categoryItemName.setValue(_categoryItemName.getFeet()+"."+_categoryItemName.getInches());
            }
            else if(StringUtils.isNotBlank(_categoryItemName.getFeet()) && Integer.parseInt(_categoryItemName.getFeet())>0 && (StringUtils.isBlank(_categoryItemName.getInches()) || Double.parseDouble(_categoryItemName.getInches()) == 0)) {
                _categoryItemName.setValue(_categoryItemName.getFeet());
            }
            else if((StringUtils.isBlank(_categoryItemName.getFeet()) || Integer.parseInt(_categoryItemName.getFeet())==0) && StringUtils.isNotBlank(_categoryItemName.getInches()) && Double.parseDouble(_categoryItemName.getInches())>0) {
                _categoryItemName.setValue(_categoryItemName.getInches());
                _categoryItemName.setUnit(context.getResources().getString(R.string.inch));
            }
        }
    }

    /**
     * get feet from cm
     */
    public static int getFeet(float heightCm) {
        // Whole feet of the height rounded to the nearest inch: 170 cm is 67 in, which gives 5.
        int feet = Math.round(heightCm / 2.54f) / 12;
        return feet;
    }

    /**
     * get Inch from cm
     */
    public static double getInch(float heightCm) {
        // Inches left over after the whole feet of the height rounded to the nearest inch: 170 cm
        // is 67 in, which leaves 7.
        float inch = Math.round(heightCm / 2.54f) % 12 ;
        return Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(inch));
    }

    /**
     * Set height Value based on feet or inch
     */
    private static void setCM(CategoryItemName _categoryItemName) {
        // 5 ft 11 in gives 152.4 + 27.94 = 180.34, rounded to 180. A zero or negative total stores
        // "0" and clears the selection.
        float valueInCms = 0f ;

        if(StringUtils.isNotBlank(_categoryItemName.getFeet())) {
            valueInCms = (Float.parseFloat(_categoryItemName.getFeet())*30.48f);
        }

        if(StringUtils.isNotBlank(_categoryItemName.getInches())) {
            valueInCms += (float) (Float.parseFloat(_categoryItemName.getInches())*2.54);
        }
        int value = Math.round(valueInCms);

        if (value>0) {
            _categoryItemName.setValue(String.valueOf(value));
            _categoryItemName.setSelected(true);
        } else {
            _categoryItemName.setValue(String.valueOf(0));
            _categoryItemName.setSelected(false);
        }
    }
}
