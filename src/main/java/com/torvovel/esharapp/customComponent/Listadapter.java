/*
 * Lists doctors a patient has hidden from the radar and lets each one be restored with a tap.
 * getView binds one row per RemoveDoctorEntity. Tapping the row's button clears the entity's hide
 * status, writes the change through RadarPatientEntity using the activity's ContentResolver,
 * relabels the button and calls syncResponseData. That method finds a sync account through
 * AccountManager and asks the content framework for a manual sync that carries the module name and
 * the patient's device registration id. Entities in the list are changed in place, so later binds
 * show the restored state.
 */
package com.torvovel.esharapp.customComponent;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.RemoveDoctorEntity;

import java.util.List;

public class Listadapter extends BaseAdapter{

	Activity context;
	PackageManager packageManager;
	List<RemoveDoctorEntity> docOnRadarList;
	private AccountManager mAccountManager;

	public Listadapter(Activity context,List<RemoveDoctorEntity> docOnRadarList) {

		this.context = context;
		this.docOnRadarList = docOnRadarList;
		packageManager = packageManager;
	}
	/**
	 * Caches the row's views and the button's label as inflated, so a recycled row can return to
	 * that label after it has shown "Restored".
	 */
	private class ViewHolder {
		TextView docName;
		Button restoreButton;
		CharSequence restoreText;
	}

	@Override
	public int getCount() {
		return docOnRadarList.size();
	}

	@Override
	public RemoveDoctorEntity getItem(int position) {
		return docOnRadarList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = context.getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chb, null);

			holder = new ViewHolder();
			holder.docName = (TextView) convertView.findViewById(R.id.textView1);
			holder.restoreButton = (Button) convertView.findViewById(R.id.restoreBtn);
			// Read before any setText, so this is the layout's own text; reading it on a reused
			// row would pick up "Restored" instead.
			holder.restoreText = holder.restoreButton.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RemoveDoctorEntity removeDoctorEntity = getItem(position);
		String doctorname = removeDoctorEntity.getDoctorname();
		holder.docName.setCompoundDrawablePadding(15);
		holder.docName.setText(doctorname);
		// Both branches set the text, so a recycled row never keeps the previous doctor's label;
		// status 1 means the doctor is still hidden.
		if (removeDoctorEntity.getHidestatus() == 1) {
			holder.restoreButton.setText(holder.restoreText);
		} else {
			holder.restoreButton.setText("Restored");
		}

		// The anonymous listener needs a final reference, and a new listener is set on every bind,
		// so it always acts on this position's entity and holder.
		final ViewHolder holder1 = holder;
		holder.restoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a hidden doctor (status 1) is restored; a second tap finds status 0 and
				// only shows a toast, so the write and the sync happen once per entity.
				if(removeDoctorEntity.getHidestatus() == 1){
					removeDoctorEntity.setHidestatus(0);
					RadarPatientEntity.removeDoctorsOnRadar(removeDoctorEntity.getPatientId(), removeDoctorEntity.getDoctorId(), removeDoctorEntity.getClinicId(), 1, 0, context.getContentResolver());					
					holder1.restoreButton.setText("Restored");	
					syncResponseData(removeDoctorEntity.getPatientId());
				}else{
					Toast.makeText(context, "Doctor "+removeDoctorEntity.getDoctorname()+" is already added in your list.", Toast.LENGTH_SHORT).show();
				}			
			}
		});

		return convertView;
	}
	
	private void syncResponseData(int ptId) {
		final String regId = DbHelper.getInstance(context).getDeviceRegistrationID(ptId);
		// The activity is passed to getAuthTokenByFeatures, so AccountManager may prompt the user
		// to pick or add an account of this type; with a null handler the callback runs on the
		// main thread.
		mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null,
				context, null, null, new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						Bundle bnd = null;
						try {
							bnd = future.getResult();
							// The account name from the result, not a token, is used to rebuild
							// the Account that requestSync needs.
							String authTokenVal = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
							Account account = new Account(authTokenVal,
									"com.torvovel.esharapp.services.sync"); 
							Bundle settingsBundle = new Bundle();
							settingsBundle.putBoolean(
									ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
							settingsBundle.putBoolean(
									ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);

							settingsBundle.putBoolean(
									ContentResolver.SYNC_EXTRAS_MANUAL, true);
							
							// These extras tell the sync side which change to upload and for which
							// device registration.
							settingsBundle.putString("module", "drRemoveFromRadar");
							settingsBundle.putString("regId", regId);
							ContentResolver.requestSync(account,
									"com.torvovel.esharapp.data.provider", settingsBundle);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);

	}

}
