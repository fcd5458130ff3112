/*
 * Lets the user type a patient search text and, when the device is online, opens
 * PatientListActivity with that text. A search can start from the keyboard's search action or from
 * the search icon, and both paths end in navigateToPatientList, which performs the connectivity
 * check. A text watcher swaps a disabled icon for the search icon as the field fills or empties.
 * The view also shows the current monitoring language and opens the language setting screen when
 * tapped. onResume reloads that label, so a change made on the setting screen shows when the user
 * comes back.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringLanguageSettingActivity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;

public class SearchPatientActivity extends AppCompatActivity implements View.OnClickListener {
    Activity mActivity;
    TextView tvSelectLanguage;
    /**
     * Rewritten by setLanguageData on every resume; it holds the lowercase English name when no
     * language preference is stored.
     */
    String monitoring_language = "";
    EditText et_search_patient;
    ImageView imgDisableIcon, imgSearchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient);
        mActivity = this;
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        initViews();
        clickListeners();
    }

    private void initViews() {
        tvSelectLanguage = (TextView) findViewById(R.id.tvSelectLanguage);
        et_search_patient = (EditText) findViewById(R.id.et_search_patient);
        imgDisableIcon = (ImageView) findViewById(R.id.imgDisableIcon);
        imgSearchIcon = (ImageView) findViewById(R.id.imgSearchIcon);
        // The icon starts disabled and becomes enabled only in afterTextChanged, once the trimmed
        // text is non-empty.
        imgSearchIcon.setEnabled(false);
        // The keyboard path hides the keyboard first and requires non-blank text after trimming.
        // Returning true consumes the search action; any other action returns false, so default
        // handling still runs.
        et_search_patient.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Helper.hideSoftKeyBoard(mActivity);
                String name = et_search_patient.getText().toString();
                if (!TextUtils.isEmpty(name.trim())) {
                    navigateToPatientList();
                } else {
                    Helper.showToast(mActivity, getResources().getString(R.string.search_input_msg));
                }
                return true;
            }
            return false;
        });
        et_search_patient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(TextUtils.isEmpty(editable.toString()))) {
                    imgSearchIcon.setVisibility(View.VISIBLE);
                    imgDisableIcon.setVisibility(View.GONE);
                } else {
                    imgDisableIcon.setVisibility(View.VISIBLE);
                    imgSearchIcon.setVisibility(View.GONE);
                }
                imgSearchIcon.setEnabled(!TextUtils.isEmpty(editable) && editable.toString().trim().length() > 0);
            }
        });
        // setFilters replaces any filters already on the field with those from EmojiFilter.
        et_search_patient.setFilters(EmojiFilter.getFilter());
    }

    private void clickListeners() {
        tvSelectLanguage.setOnClickListener(this);
        imgSearchIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in clickListeners reach this switch.
        switch (v.getId()) {
            case R.id.tvSelectLanguage:
                Intent intent = new Intent(mActivity, MonitoringLanguageSettingActivity.class);
                startActivity(intent);
                break;

            case R.id.imgSearchIcon:
                String name = et_search_patient.getText().toString();
                // This check does not trim the text. The icon is enabled only while the trimmed
                // text is non-empty.
                if (!TextUtils.isEmpty(name)) {
                    navigateToPatientList();
                } else {
                    Helper.showToast(mActivity, getResources().getString(R.string.search_input_msg));
                }
                break;
        }
    }

    /**
     * Reads the field again at call time and passes the untrimmed text as "searchText", with
     * "fromScreen" set to "searchPatient". When offline it shows a toast and the user stays on
     * this screen.
     */
    private void navigateToPatientList() {
        Helper.hideSoftKeyBoard(mActivity);
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        if (connectionDetector.isConnectingToInternet()) {
            String searchString = et_search_patient.getText().toString();
            Intent intent = new Intent(mActivity, PatientListActivity.class);
            intent.putExtra("searchText", searchString);
            intent.putExtra("fromScreen", "searchPatient");
            startActivity(intent);
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the stored preference if one exists, otherwise the lowercase English name, then
     * capitalises the first letter for display, e.g. "english" becomes "English". The value must
     * be non-empty, because substring(0, 1) throws on an empty string.
     */
    private void setLanguageData() {
        if (!CommanStoredPreferences.checkForPreferences(getApplicationContext(),
                getResources().getString(R.string.monitoring_language_key))) {
            monitoring_language = getResources().getString(R.string.english).toLowerCase();
        } else {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
        }
        String languageToShow = monitoring_language.substring(0, 1).toUpperCase() + monitoring_language.substring(1);
        tvSelectLanguage.setText(languageToShow);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, on first display and on every return, including the return
        // from MonitoringLanguageSettingActivity.
        setLanguageData();
        super.onResume();
    }
}
