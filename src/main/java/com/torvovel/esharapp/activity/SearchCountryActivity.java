/*
 * Lets the user pick a country from a list loaded from the bundled file countrycodesjson.txt.
 * parseJson turns the JSON array into CountryList objects sorted by name and installs a filtering
 * adapter. Text typed into the search box filters that adapter, and the adapter's isNoRecord
 * callback swaps the list for a "no records" message. Tapping a country returns it to the caller
 * with RESULT_OK, while back and the toolbar's up arrow return RESULT_CANCELED.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.CountryListAdapter;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCountryActivity extends AppCompatActivity {
    ListView lv_search_country;
    ArrayList<CountryList> countryLists;
    EditText filter;
    CountryListAdapter countryListAdapter;
    TextView textNoRecords;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country);
        filter= (EditText)findViewById(R.id.searchCountry);
        lv_search_country= (ListView)findViewById(R.id.lv_country_list);
        textNoRecords=(TextView)findViewById(R.id.textNoRecords);

        toolbar  = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.black));

        Helper.changeNotificatonBarColor(this, Color.BLACK);
        // The title is given as HTML so that the font tag can colour it white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Select Country</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        // Tints the standard back arrow grey on the black toolbar.
        upArrow.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        String jsonStr = Helper.ReadFromfile("countrycodesjson.txt", SearchCountryActivity.this);
        // Must run before the text listener is registered, because afterTextChanged uses the
        // adapter that parseJson creates.
        parseJson(jsonStr);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               // Trimmed so that leading or trailing spaces don't change the match. The Filter
               // works asynchronously and reports an empty result through isNoRecord.
               countryListAdapter.getFilter().filter(editable.toString().trim());
            }
        });
        lv_search_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition asks the adapter, so the item taken is the one that adapter
                // holds at the tapped position.
                CountryList countryList=(CountryList)adapterView.getItemAtPosition(i);
                Bundle bundle=new Bundle();
                // The caller reads the chosen country back under the key "COUNTRY_DATA".
                // putSerializable requires CountryList to be Serializable.
                bundle.putSerializable("COUNTRY_DATA",countryList);
                Intent intent=new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        // Opens the keyboard on the search box after one second. Flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        filter.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(filter, 1);
                filter.requestFocus();
            }
        }, 1000);

        lv_search_country.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP, so the keyboard hides when a finger lifts off
                // the list. Returning false leaves scrolling and item clicks to the list.
                if (event.getAction() == 1) {

                    Helper.hideKeyBoard(SearchCountryActivity.this);
                }
                return false;
            }
        });


setImeOptionsDone();
    }

    private void setImeOptionsDone()
    {
        filter.setOnEditorActionListener((v, actionId, event) -> {

            // Done on the keyboard hides it and consumes the action, while other actions fall
            // through to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE ) {

                Helper.hidekeyboard(SearchCountryActivity.this, filter);

                return true;
            }
            return false;
        });
    }

    /**
     * Reads name, alpha2Code, alpha3Code, callingCodes, currencies and flag from each entry. A
     * missing key throws JSONException and stops the loop, but the countries parsed before it are
     * still sorted and shown. Text that is not a JSON array leaves the list empty.
     */
    private void parseJson(String jsonStr )
    {
        countryLists=new ArrayList<>();
        Gson gs=new Gson();
        try {
            JSONArray jsonArray=new JSONArray(jsonStr);
                if(jsonArray.length()>0)
                {
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=new JSONObject(jsonArray.get(i).toString());
                        CountryList countryList=new CountryList(jsonObject.getString("name"),jsonObject.getString("alpha2Code"),
                                jsonObject.getString("alpha3Code"),jsonObject.getString("callingCodes"),jsonObject.getString("currencies"),
                                jsonObject.getString("flag"));
                        countryLists.add(countryList);
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorts by name ignoring case, so the list starts in alphabetical order before any
        // filtering.
        Collections.sort(countryLists, new Comparator<CountryList>() {
            @Override
            public int compare(CountryList countryList, CountryList t1) {
                return countryList.getName().compareToIgnoreCase(t1.getName());
            }
        });
        // isNoRecord(true) hides the list and shows textNoRecords, and false does the reverse.
        countryListAdapter=new CountryListAdapter(SearchCountryActivity.this,R.layout.country_list_item,countryLists) {
            @Override
            public void isNoRecord(boolean flg) {
                if (!flg) {
                    lv_search_country.setVisibility(View.VISIBLE);
                    textNoRecords.setVisibility(View.GONE);
                } else {
                    lv_search_country.setVisibility(View.GONE);
                    textNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
        lv_search_country.setAdapter(countryListAdapter);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller receives it.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app icon in action bar clicked; goto parent activity.
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Gives the same cancelled result as back, and returning true marks the up press
                // as handled.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
