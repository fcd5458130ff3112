/*
 * Settings screen that lists three fixed entries and opens the matching screen when one is tapped,
 * matched by the entry's text. Help and Profile each check for a connection first, through two
 * different helpers, and show a toast when offline. Profile and App Lock close this screen after
 * starting the next one, while Help leaves it on the back stack.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;

public class help_msg_activity extends AppCompatActivity {
    String internetNotAvailable;
    ListView listView;
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the window is already full screen when its content is laid
        // out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.help_msg_activity);

        toolbar = findViewById(R.id.app_bar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next line.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(" Settings");
        cd = new ConnectionDetector(getApplicationContext());
        listView = findViewById(R.id.listView1);
        internetNotAvailable = getResources().getString(R.string.internet_not_available);
        // Defined Array values to show in ListView
        String[] values = new String[]{"Help", "Profile", "App Lock"};
        // Define a new Adapter
        // First parameter - Context
        // Second parameter - Layout for the row
        // Third parameter - ID of the TextView to which the data is written
        // Forth - the Array of data
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                values);
        // Assign adapter to ListView
        listView.setAdapter(adapter);
        // ListView Item Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // ListView Clicked item value
                String itemValue = (String) listView
                        .getItemAtPosition(position);
                // The dispatch compares the row text, so these strings must match the values array
                // exactly; renaming an entry means updating its check here as well.
                if (itemValue.equals("Profile"))
                    openPatientProfileScreen();

                if (itemValue.equals("Help"))
                    onClick();

                if (itemValue.equals("App Lock"))
                    openLockAppActivity();

                if (itemValue.equals("Feedback"))
                    onClick2();
            }
        });

    }

    /**
     * Opens the help message screen only when Helper reports a connection; otherwise it shows a
     * long toast and stays on this screen.
     */
    public void onClick() {
        if (Helper.checkInternetConnectivity(getBaseContext())) {
            Intent nextScreen = new Intent(this, HelpMessage.class);
            startActivity(nextScreen);
        } else {
            Toast.makeText(getBaseContext(),
                    getResources().getString(R.string.user_help_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calling finish after startActivity means that going back from the lock screen does not
     * return to this list.
     */
    public void openLockAppActivity() {
        Intent intent = new Intent(this, AppLockActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Offers a plain-text feedback message, through a chooser, to any app that handles
     * ACTION_SEND, then closes this screen.
     */
    public void onClick2() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example", "qa.team@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Healthapp Mobile Feedback");
        email.putExtra(Intent.EXTRA_TEXT, "This test email to feedback@mail.example");
        email.setType("text/plain");
        startActivity(Intent.createChooser(email, "Send mail..."));
        finish();
    }

    /**
     * Builds a dialog that a back press cannot dismiss; it closes only through the OK button added
     * in setAlertPopUp.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        setAlertPopUp(message, alertDialog);
    }

    private void setAlertPopUp(String message, final AlertDialog alertDialog) {
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Uses ConnectionDetector rather than Helper for its check and stores the result in
     * isInternetPresent. When offline, it shows a long toast and keeps this screen open.
     */
    private void openPatientProfileScreen() {
//To take user to patient profile screen.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            Intent myHealthMsg = new Intent(getApplicationContext(), PatientProfileActivity.class);
            startActivity(myHealthMsg);
            finish();
        } else {
            Toast.makeText(getBaseContext(),
                    getResources().getString(R.string.user_profile_msg),
                    Toast.LENGTH_LONG).show();
        }
    }
}
