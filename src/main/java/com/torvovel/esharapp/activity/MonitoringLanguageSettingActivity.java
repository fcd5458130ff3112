/*
 * Shows a single-choice list of languages and marks the stored choice, or English if none is
 * stored. A tap saves the tapped language in lowercase under the monitoring language key, returns
 * RESULT_OK and closes the screen. An intent extra "blast_page" switches to a different language
 * array and title. Each row is a map whose "language" text and checked flag are bound to a text
 * view and a radio button by a SimpleAdapter.
 */
package com.torvovel.esharapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class MonitoringLanguageSettingActivity extends AppCompatActivity {

    private Toolbar mToolBar;
    private ActionBar actionBar;
    private ListView mListView;
    private String selectedLanguage;
    private String[] languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitoring_language_setting_activity);
        Helper.changeNotificatonBarColor(this,Color.BLACK);

        initView();
    }

    private void initView(){
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Must come before getSupportActionBar, which is null until a toolbar is set.
        setSupportActionBar(mToolBar);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.black));
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.monitoring_language));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The default is lowercased to match the lowercase form saved on a tap.
        if(!CommanStoredPreferences.checkForPreferences(getApplicationContext(),getResources().getString(R.string.monitoring_language_key))) {
            selectedLanguage = getResources().getString(R.string.english).toLowerCase();
        } else {
            selectedLanguage = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
        }
        if (getIntent().hasExtra("blast_page")) {
            languageList = getResources().getStringArray(R.array.LANGUAGE_LIST_BLAST);
            // Overrides the title set a few lines above for the blast variant.
            actionBar.setTitle("Language Selection");
        } else {
            languageList = getResources().getStringArray(R.array.LANGUAGE_LIST);
            actionBar.setTitle(getResources().getString(R.string.monitoring_language));
        }


        final ArrayList<HashMap<String, Object>> languageArrayList = new ArrayList<HashMap<String, Object>>();
        for (String language : languageList) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("language", language);
            // Case-insensitive, so a stored "english" checks the row "English"; every matching row
            // is checked.
            if(language.equalsIgnoreCase(selectedLanguage)) {
                hm.put(getResources().getString(R.string.checked), true);
            }
            languageArrayList.add(hm);
        }
        // The second pass gives every unmatched row an explicit false. A recycled row view is then
        // set unchecked instead of keeping its earlier radio state.
        for (HashMap<String, Object> language : languageArrayList) {
            if(!language.containsKey(getResources().getString(R.string.checked))) {
                language.put(getResources().getString(R.string.checked), false);
            }
        }
        final SimpleAdapter ad = new SimpleAdapter(
                this,
                languageArrayList,
                R.layout.language_item,
                new String[]{"language", "checked"},
                new int[]{R.id.txt_language, R.id.radioOption});
        // Always returns false, so SimpleAdapter applies its default binding to every view.
        ad.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                return false;
            }
        });
        mListView.setAdapter(ad);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                RadioButton radioBtn = (RadioButton) itemView.findViewById(R.id.radioOption);
                // If the tapped row is already checked, the flags are left alone; saving and
                // closing still happen either way.
                if(!radioBtn.isChecked()) {
                    for (HashMap<String, Object> language : languageArrayList) {
                        language.put(getResources().getString(R.string.checked), false);
                    }
                    languageArrayList.get(position).put(getResources().getString(R.string.checked), true);
                    ad.notifyDataSetChanged();
                }

                // languageList is indexed by the list position, which is valid because the rows
                // were built from that array in the same order.
                CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key), languageList[position].toLowerCase());
                // The result intent carries no data; the caller reads the choice back from
                // preferences.
                setResult(RESULT_OK, new Intent());
                finish();

            }
        });

        // Tints the back arrow white to show against the black toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


    }
}
