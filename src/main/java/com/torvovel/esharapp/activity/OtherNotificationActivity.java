/*
 * Shows notification messages read from DbHelper.getOtherMessages in a ListView, one text row
 * each, through the inner OtherNotificationAdaper and its ViewHolder. The list is loaded in
 * onCreate and again in onNewIntent. updateUnReadMessages is called on every resume and after each
 * new intent, and the toolbar's home button closes the screen.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherNotificationActivity extends AppCompatActivity {

    /**
     * list view
     */
    private ListView mListView;
    /**
     * notification list
     */
    private List<NotificationInfo> notificationList = new ArrayList<>();

    /**
     * other notification adapter
     */
    private OtherNotificationAdaper otherNotificationAdaper;
    /**
     * toolbar
     */
    private Toolbar toolbar;
    /**
     * database instance
     */
    private DbHelper mDbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_notification_activity);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Other Notifications");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The shared DbHelper is obtained with the application context, which outlives this
        // activity.
        mDbHelper = DbHelper.getInstance(getApplicationContext());

        mListView = (ListView) findViewById(R.id.lst_notification);
        getNotificationFromDB();
    }

    /**
     * options item selecetd
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * get notification from database
     */
    private void getNotificationFromDB() {

        // notificationList is the same list the current adapter holds, so clearing it and
        // notifying empties the rows before the reload.
        this.notificationList.clear();
        if (otherNotificationAdaper != null) {
            otherNotificationAdaper.notifyDataSetChanged();
        }

        // The field now points at a new list. When that list is null or empty, no adapter is set,
        // so the cleared rows stay empty.
        this.notificationList = mDbHelper.getOtherMessages();

        if (this.notificationList != null && this.notificationList.size() > 0) {
            otherNotificationAdaper = new OtherNotificationAdaper(
                    OtherNotificationActivity.this,
                    R.layout.notification_item, notificationList);

            this.mListView.setAdapter(otherNotificationAdaper);

            otherNotificationAdaper.notifyDataSetChanged();

        }
    }

    /**
     * new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getNotificationFromDB();
        if (mDbHelper != null) {
            mDbHelper.updateUnReadMessages();
        }
    }

    /**
     * on resume
     */
    @Override
    protected void onResume() {

        // This runs before super.onResume and relies on mDbHelper having been set in onCreate.
        mDbHelper.updateUnReadMessages();
        super.onResume();
    }

    private class OtherNotificationAdaper extends ArrayAdapter<NotificationInfo> {

        private Context mContext;
        private List<NotificationInfo> notificationAdapterList = new ArrayList<>();

        public OtherNotificationAdaper(Context context, int resource, List<NotificationInfo> objects) {
            super(context, resource, objects);
            this.mContext = context;
            // getCount and getView read this reference, which is the same list passed to the
            // ArrayAdapter superclass.
            this.notificationAdapterList = objects;
        }

        @Override
        public int getCount() {
            return notificationAdapterList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View row = convertView;
            // A row is inflated only when no recycled view is passed in. Its ViewHolder is stored
            // as the tag, so recycled rows skip findViewById.
            if (row == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Because the parent is null, the root's layout_ attributes from notification_item
                // are not applied.
                row = vi.inflate(R.layout.notification_item, null);

                holder.txtMsg = (TextView) row.findViewById(R.id.txt_notification_msg);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            NotificationInfo model = notificationAdapterList.get(position);

            holder.txtMsg.setText(model.getNotificationMsg());

            return row;
        }

        private class ViewHolder {
            TextView txtMsg;
        }
    }

}
