/*
 * Lets the user choose the display units for height and weight, kept in the "Height" and "Weight"
 * sentence-string preferences. onCreate sets up a black toolbar whose navigation button finishes
 * the activity, writes "cm" and "kg" when a preference is missing or empty, and shows the current
 * values. Tapping a unit row or its text builds a four-item list and starts
 * SelectionScreenActivity for a result. onActivityResult reads the returned list, updates the
 * matching text view and saves the chosen value.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class ChangeUnitActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    TextView heightUnit, weightUnit;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_unit_layout);
        mActivity = this;
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.unit_change));
        // Enable the Up button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        toolbar.setNavigationIcon(R.drawable.arrow_left_new);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Defaults are written before the text views are filled, so neither view starts blank; a
        // stored empty string counts as missing.
        if (CommanStoredPreferences.getSentenceStringPref(this, "Height") == null || TextUtils.isEmpty(CommanStoredPreferences.getSentenceStringPref(this, "Height")))
            CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "Height", "cm");

        if (CommanStoredPreferences.getSentenceStringPref(this, "Weight") == null || TextUtils.isEmpty(CommanStoredPreferences.getSentenceStringPref(this, "Weight")))
            CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "Weight", "kg");

        RelativeLayout heightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
        heightLayout.setOnClickListener(this);
        RelativeLayout weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
        weightLayout.setOnClickListener(this);

        heightUnit = (TextView) findViewById(R.id.heightUnit);
        heightUnit.setText(CommanStoredPreferences.getSentenceStringPref(this, "Height"));
        heightUnit.setOnClickListener(this);
        weightUnit = (TextView) findViewById(R.id.weightUnit);
        weightUnit.setText(CommanStoredPreferences.getSentenceStringPref(this, "Weight"));
        weightUnit.setOnClickListener(this);

        // SRC_ATOP recolours the drawable's opaque pixels white and leaves its transparent areas
        // alone; the result becomes the home-as-up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onClick(View view) {
        // Both units use request code 35, and onActivityResult tells them apart by the returned
        // category label. A view that matches no case leaves mIntent null, so nothing starts.
        int requestCode = 0;
        Intent mIntent = null;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.heightUnit:
            case R.id.heightLayout:
                // Sends the unit currently shown, the localized category label, a single-line flag
                // and the array resource that lists the choices.
                mIntent = openListSelectionActivity(heightUnit.getText().toString(), getResources().getString(R.string.height), false, R.array.height_array);
                requestCode = 35;
                break;
            case R.id.weightUnit:
            case R.id.weightLayout:
                mIntent = openListSelectionActivity(weightUnit.getText().toString(), getResources().getString(R.string.weight), false, R.array.weight_array);
                requestCode = 35;
                break;
            default:
                break;
        }

        if (mIntent != null && requestCode != 0)
            startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request and result codes are ignored, so a selection screen that returns no intent
        // changes nothing.
        if (intent != null) {
            List<String> retVal = (List<String>) intent.getExtras().getSerializable("SelectedOptions");
            if (retVal != null && retVal.size() > 0) {
                // Index 0 must match one of the two category labels, and index 1 is the chosen
                // unit. Example: a list of the weight label followed by X shows X in weightUnit
                // and saves "Weight" as X.
                String attributeValue = ((String) retVal.get(0));
                String resultValue = ((String) retVal.get(1));
                // The comparison uses the same resource strings that onClick sent, so both sides
                // use the current locale's text.
                if (attributeValue.equals(getResources().getString(R.string.height))) {
                    heightUnit.setText(resultValue);
                    CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "Height", resultValue);
                } else if (attributeValue.equals(getResources().getString(R.string.weight))) {
                    weightUnit.setText(resultValue);
                    CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "Weight", resultValue);
                }
            }
        }
    }


    /**
     * The list order is current unit, category label, multi-line flag, array resource id;
     * CommonCodeUtils turns it into an intent for SelectionScreenActivity under the key
     * "SelectedOptions", the same key onActivityResult reads.
     */
    private android.content.Intent openListSelectionActivity(String unitName, String categoryName, boolean isMultiLine, Integer intMultiDetailArrayResId) {
        List list = new ArrayList();
        list.add(unitName);
        list.add(categoryName);
        list.add(Boolean.valueOf(isMultiLine));
        list.add(intMultiDetailArrayResId);
        return CommonCodeUtils.onButtonsClickAction(null, ChangeUnitActivity.this, SelectionScreenActivity.class, "SelectedOptions", list);
    }
}
