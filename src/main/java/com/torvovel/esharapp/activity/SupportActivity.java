package com.torvovel.esharapp.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;

import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity{

	private Toolbar toolbar;
	private ConnectionDetector mConnectionDetector;
	private TextView txtSupportEmail, txtSupportContact, txtCopyRights, txtRights;
	private String supportEmail, supportContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		
		toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_us));
        getSupportActionBar().setHomeButtonEnabled(true);
        // The Up arrow shown here is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        txtSupportEmail=(TextView) findViewById(R.id.txt_support_email);
        txtSupportContact=(TextView) findViewById(R.id.txt_support_contact);
    
        txtCopyRights=(TextView) findViewById(R.id.txtCopyright);
        txtRights=(TextView) findViewById(R.id.txtRights);
        
        // Hidden until setFromLocalStorage or a successful fetch fills in the contact fields.
        txtCopyRights.setVisibility(View.INVISIBLE);
        txtRights.setVisibility(View.INVISIBLE);
        
        mConnectionDetector = new ConnectionDetector(getApplicationContext());
        
		// The cache is shown in both branches, so the screen has content while the request is
		// pending.
		if(mConnectionDetector.isConnectingToInternet()){
			setFromLocalStorage();
			new SupportData().execute("https://api.example/RestEasy/PatientWebService/toGetSupportDetails");
		}
		else{
			setFromLocalStorage();
		}
	}
	
	private void setFromLocalStorage(){

		// The check is keyed on "support_email" alone. "support_contact" is read on the basis that
		// it is stored alongside it, as onPostExecute does.
		if(CommanStoredPreferences.checkForPreferences(getApplicationContext(), "support_email")){
			supportEmail=CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), "support_email");
			supportContact=CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), "support_contact");

			txtSupportEmail.setText(supportEmail);
			txtSupportContact.setText(supportContact);
			txtCopyRights.setVisibility(View.VISIBLE);
			txtRights.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
          case android.R.id.home:
        	// Up finishes the screen; super is still called afterwards.
        	finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Runs the request off the main thread. The non-cancelable dialog blocks interaction until
	 * onPostExecute dismisses it.
	 */
	private class SupportData extends AsyncTask<String, Void, String>{

		ProgressDialog mLoader;
		@Override
		protected void onPreExecute() {
			mLoader=new ProgressDialog(SupportActivity.this);
			mLoader.setMessage("Loading...");
			mLoader.setCancelable(false);
			mLoader.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception becomes null, which onPostExecute handles like an empty response
				// by showing the cache.
				return Helper.createHTTPConnection(params[0], "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			try {
				// A response containing the "refused" resource string or "ECONNRESET" is treated
				// as a failed connection rather than JSON.
				if(result!=null && (result.contains(getResources().getString(R.string.refused)) || result.contains("ECONNRESET"))){
					setFromLocalStorage();
				}
				else if (result != null && result != "" && result.length() > 0) {
					JSONObject patientObject = new JSONObject(result);
					// Both keys must be present. Otherwise getString throws a JSONException, and
					// the catch below only dismisses the loader, leaving whatever is already
					// displayed.
					supportEmail=patientObject.getString("torvovelSupportEmail");
					supportContact=patientObject.getString("torvovelSupportPhoneNumber");
					
					// Saved so that a later offline visit shows these values through
					// setFromLocalStorage.
					CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "support_email", supportEmail);
					CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "support_contact", supportContact);
					
					txtSupportEmail.setText(supportEmail);
					txtSupportContact.setText(supportContact);
					txtCopyRights.setVisibility(View.VISIBLE);
					txtRights.setVisibility(View.VISIBLE);
				} 
				else {
					setFromLocalStorage();
				}
				if(mLoader.isShowing() && mLoader!=null)
					mLoader.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				if(mLoader.isShowing() && mLoader!=null)
					mLoader.dismiss();
			}
		}
	}
}
