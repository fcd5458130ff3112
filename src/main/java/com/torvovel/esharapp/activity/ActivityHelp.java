/*
 * Shows a help screen listing help entries, taking them from the local database and falling back
 * to two built-in video entries when the database returns none. The entries sit in one shared list
 * that feeds a RecyclerView adapter, and each tap goes to openActionByURLType, which acts only on
 * video entries that have a URL. A nested background task posts an app name and timestamp to a
 * given URL, parses the "help_url" array of the JSON reply into HelpItemModel objects and saves
 * them through DbHelper.insertHelpData.
 */
package com.torvovel.esharapp.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.CustomHelpAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.HelpItemModel;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHelp extends AppCompatActivity {

    private Toolbar toolbar;
    private DbHelper db;
    private RecyclerView recyclerView;
    /**
     * Filled in onCreate before it is handed to the adapter, so the entries are in place when the
     * list first renders.
     */
    private ArrayList<HelpItemModel> dataSet = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        //this is to customize the title of action bar
        getSupportActionBar().setTitle(getResources().getString(R.string.help_how_to_use)); //title of the activity
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = DbHelper.getInstance(this);
        //get help data from local db
        dataSet.addAll(db.getHelpData());

        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(llm);
        // Only an empty database result triggers the fallback, so a first run with no stored rows
        // shows the two built-in entries.
        if (dataSet.size() == 0) {
            //Fall back to the built-in help entries
            setDataIntoArrayList(dataSet);
        }
        // The adapter gets the application context, and its listener sends every tapped item to
        // openActionByURLType.
        CustomHelpAdapter customHelpAdapter = new CustomHelpAdapter(getApplicationContext(),dataSet, new CustomHelpAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HelpItemModel item) {
                openActionByURLType(item);
            }
        });

        recyclerView.setAdapter(customHelpAdapter);

        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left_new);
        // SRC_ATOP paints white only where the arrow already has pixels, so the arrow keeps its
        // shape but turns white.
        drawable.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    private void openActionByURLType(HelpItemModel item) {
        // The type match ignores case, so "Video" and "VIDEO" both match, and each branch also
        // needs a non-blank URL.
        if (item.getUrl_type().equalsIgnoreCase("video") && StringUtils.isNotBlank(item.getUrl())) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Setting the package lets the intent resolve only to that app, and when no activity
            // can handle it startActivity throws ActivityNotFoundException.
            videoIntent.setPackage("com.google.android.youtube");
            startActivity(videoIntent);
        } else if (item.getUrl_type().equalsIgnoreCase("pdf") && StringUtils.isNotBlank(item.getUrl())) {

        } else if (item.getUrl_type().equalsIgnoreCase("image") && StringUtils.isNotBlank(item.getUrl())) {

        } else if (item.getUrl_type().equalsIgnoreCase("docs") && StringUtils.isNotBlank(item.getUrl())) {

        } else if (item.getUrl_type().equalsIgnoreCase("power point") && StringUtils.isNotBlank(item.getUrl())) {

        }

    }

    /**
     * Appends to the list it is given instead of replacing it; both entries have type "video", so
     * a tap on either goes down the video branch.
     */
    private void setDataIntoArrayList(ArrayList<HelpItemModel> dataSet) {
        HelpItemModel helpItemModel1 = new HelpItemModel(1, "https://www.youtube.com/watch?v=rrf3B6IoUTg", "video", "How do I view my lab reports?");
        HelpItemModel helpItemModel2 = new HelpItemModel(2, "https://www.youtube.com/watch?v=rrf3B6IoUTg", "video", "How do I add more doctors to my list?");
        dataSet.add(helpItemModel1);
        dataSet.add(helpItemModel2);
    }


    /**
     * Takes the endpoint URL as its String parameter and hands the raw reply text to onPostExecute
     * as a String.
     */
    private class SyncHelpData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            // populate status object
            com.google.gson.JsonObject statusObj = new com.google.gson.JsonObject();
            statusObj.addProperty("appname", "esharapp");
            // The timestamp is the current time in milliseconds since the epoch.
            statusObj.addProperty("syncDateTime", new Date().getTime());
            System.out.println("statusObj.toString():" + statusObj.toString());
            // Only the first argument is used as the endpoint, and the JSON status object goes out
            // as the request body.
            String result = Helper.createHTTPConnection(uri[0], statusObj.toString());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or empty reply is skipped, so nothing is parsed or stored.
                if (result != null && result.length() > 0) {
                    //Convert to json array object
                    JSONObject jObject = new JSONObject(result);
                    // getJSONArray throws JSONException when "help_url" is missing or is not an
                    // array, and the catch below then ends the sync without storing anything.
                    JSONArray jsonArray = jObject.getJSONArray("help_url");

                    ArrayList<HelpItemModel> helpList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every element needs all four keys, and one missing key throws and drops
                        // the whole batch, because the insert runs only after the loop.
                        int serverrowId = object.getInt("serverrowId");
                        String url_link = object.getString("url");
                        String url_type = object.getString("url_type");
                        String subject = object.getString("subject");
                        HelpItemModel helpItemModel = new HelpItemModel(serverrowId, url_link, url_type, subject);
                        helpList.add(helpItemModel);
                    }

                    // An empty array gives an empty list, so no insert call is made.
                    if (helpList.size() > 0) {
                        Long rowId = db.insertHelpData(helpList);
                        System.out.println("insert data:"+rowId);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
