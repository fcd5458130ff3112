/*
 * Shows a chat screen: a header with the patient's name and ID from SessionManager, and a ListView
 * of rows drawn by ChatArrayAdapter. Each row is a HashMap keyed by the KEY_ constants. onCreate
 * binds the views, then setHeaderValue fills the header and seeds chatList with two fixed rows.
 * The send button appends a row holding the typed message and a fixed reply, and refreshChatList
 * rebuilds the adapter over chatList. setListViewHeightBasedOnChildren is a standalone helper that
 * sizes a ListView to fit all its rows.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.ChatArrayAdapter;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class OldChatActivity extends Activity {

    ListView list;
    EditText msgTxt;
    Button sendBtn;
    ChatArrayAdapter adapter;
    Point p;
    TextView ptNameTxt, ptTorvovelIdTxt;
    SessionManager session;

    // map keys
    static final String KEY_ID = "id";
    public static final String KEY_PT_CHAT_DATE = "ptChatDate";
    public static final String KEY_PT_CHAT = "ptChat";
    public static final String KEY_PHYSIO_CHAT_DATE = "physioChatDate";
    public static final String KEY_PHYSIO_CHAT = "physioChat";
    JSONArray jsonData = null;
    ArrayList<HashMap<String, String>> chatList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> sampleChatList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_screen);

        session = new SessionManager(getApplicationContext());
        // permitAll turns off every StrictMode thread check for the UI thread, so disk or network
        // calls made on it are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        list = (ListView) findViewById(R.id.chatlist);

        sendBtn = (Button) findViewById(R.id.sendBtn1);
        msgTxt = (EditText) findViewById(R.id.chatTxt1);
        ptNameTxt = (TextView) findViewById(R.id.ptNameTxt);
        ptTorvovelIdTxt = (TextView) findViewById(R.id.ptCardNoTxt);
        // This must run before any send click, because it creates adapter and the send handler
        // notifies that adapter.
        setHeaderValue();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The patient side of the new row is "name: message", taken from the header and
                // the edit text. The physio side and both dates are fixed text.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(KEY_ID, "1");
                map.put(KEY_PT_CHAT_DATE, "Tue Oct 25, 2014 9:30 AM");
                map.put(KEY_PT_CHAT, ptNameTxt.getText() + ": " + msgTxt.getText());
                map.put(KEY_PHYSIO_CHAT_DATE, "Tue Oct 25, 2014 9:30 AM");
                map.put(KEY_PHYSIO_CHAT, "Dr Sam Example is offline .");
                chatList.add(map);
                // The current adapter is notified first. refreshChatList then swaps in a new
                // adapter over the same chatList, and the input is cleared for the next message.
                adapter.notifyDataSetChanged();
                refreshChatList();
                msgTxt.setText("");

            }
        });
    }

    /**
     * Appends two sample entries to sampleChatList and returns that same object. Each call adds two
     * more rows.
     */
    private ArrayList<HashMap<String, String>> setStaticData() {
        //creating HashMap
        HashMap<String, String> map = new HashMap<String, String>();
        // Both rows use ptNameTxt's current text, which is why setHeaderValue sets the name before
        // calling this method.
        map.put(KEY_ID, "1");
        map.put(KEY_PT_CHAT_DATE, "Tue Oct 25, 2014 9:30 AM");
        map.put(KEY_PT_CHAT, ptNameTxt.getText() + ": Knee Pain is not going away");
        map.put(KEY_PHYSIO_CHAT_DATE, "Mon Oct 25, 2014 11:45 AM");
        map.put(KEY_PHYSIO_CHAT, "Dr Sam Example:  Take Acelo Plus 500mg 2 times a day and meet me tomorrow at 6PM Send photo of your fully folded knee");
        //adding HashList to ArrayList
        sampleChatList.add(map);

        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put(KEY_ID, "2");
        map1.put(KEY_PT_CHAT_DATE, "Tue Oct 25, 2014 9:30 AM");
        map1.put(KEY_PT_CHAT, ptNameTxt.getText() + ": Knee Pain is not going away");
        map1.put(KEY_PHYSIO_CHAT_DATE, "Mon Oct 25, 2014 11:45 AM");
        map1.put(KEY_PHYSIO_CHAT, "Dr Sam Example:  Take Acelo Plus 500mg 2 times a day and meet me tomorrow at 6PM Send photo of your fully folded knee");
        //adding HashList to ArrayList
        sampleChatList.add(map1);

        return sampleChatList;
    }

    private void setHeaderValue() {
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        // get name
        ptNameTxt.setText(user.get("PtName"));
        // get Torvovel ID
        ptTorvovelIdTxt.setText("TorvovelID: " + user.get("PtTorvovelID"));

        // After this, chatList and sampleChatList are the same list.
        chatList = setStaticData();
        refreshChatList();
    }


    /**
     * Each call builds a new ChatArrayAdapter and assigns it to the field, then forces the list to
     * redraw.
     */
    private void refreshChatList() {

        adapter = new ChatArrayAdapter(this, chatList);
        list.setAdapter(adapter);
        list.invalidateViews();
        list.refreshDrawableState();
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Rows are measured up to the list's current width with unbounded height, so each row
        // reports its full height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int size = adapter.getCount();
        // With zero or one row, the height is left as it is. Otherwise each row is measured in
        // turn, and the previous row view is passed back as convertView.
        if (size > 1) {
            View listItem = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                listItem = adapter.getView(i, listItem, listView);
                listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The height is the sum of the row heights plus one divider between each pair. Three
            // rows of 100 px with 2 px dividers give 300 + 2*2 = 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

}
