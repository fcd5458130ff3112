/*
 * Lists notifications from the content provider through a CursorLoader. Loader 0 queries
 * ALERT_LIST_URI, excludes text and thumbnail message types, and sorts by receive time, newest
 * first. Each loaded cursor is swapped into the adapter, and a reset swaps in null.
 */
package com.torvovel.esharapp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.NotificationItemAdapter;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;

public class NotificationActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Toolbar toolbar;
    private ListView notification_listview;
    private LoaderManager loadermanager;
    private NotificationItemAdapter notificationItemAdapter;
    /**
     * Aliases id to _id, the row-id column name that Android cursor adapters look for.
     */
    private String[] projection = {"id as _id", "message_type", "messgage_text", "date_updated"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
        setHeader();
        setContent();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification_listview = (ListView) findViewById(R.id.notification_list);
    }

    private void setHeader(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setContent(){
        loadermanager = getSupportLoaderManager();
        loadermanager.initLoader(0, null, this);

        // The adapter starts with no cursor; onLoadFinished supplies one.
        notificationItemAdapter = new NotificationItemAdapter(this, null, 0);

        notification_listview.setAdapter(notificationItemAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, PatientEntityContentProvider.ALERT_LIST_URI, projection,
                "message_type not in('Text','thumbnailImage', 'thumbnailPDF')", null, "receiver_received_date_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the adapter keeps its current rows.
        if(cursor != null){
            notificationItemAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor so it is not used after the loader
        // releases it.
        notificationItemAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
