/*
 * Shows family-member rows with name, relation and profile picture, taking the picture from
 * internal storage by patient ID or falling back to a blank avatar. Taps on the delete area and
 * the profile area pass the row position to the abstract deletedFamilyMember and
 * changedFamilyMember. The row whose relation is "Primary User", in any letter case, gets no
 * delete control.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public abstract class PatientListAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflator ;
	private ArrayList<PatientEntity> patientEntities ;
	private Context mContext;

	public PatientListAdapter(Context context, ArrayList<PatientEntity> patientEntities){
		this.mContext = context;
		this.patientEntities = patientEntities;
		mLayoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return patientEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return patientEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A new row is inflated on every call, so the delete area starts with its layout
		// visibility and needs no branch to show it again.
		View view = mLayoutInflator.inflate(R.layout.patient_list_item_on_landingpage, null);

		ImageView profile = (ImageView) view.findViewById(R.id.iv_profile);
		RelativeLayout rl_delete = (RelativeLayout)view.findViewById(R.id.rl_delete);
		RelativeLayout rl_profile = (RelativeLayout)view.findViewById(R.id.rl_profile_container);
		TextView patientName = (TextView) view.findViewById(R.id.patientName);
		TextView relation = (TextView)view.findViewById(R.id.tv_relation);
		PatientEntity patient = patientEntities.get(position);

		patientName.setText(patient.getFirstName());
		relation.setText(patient.getRelation());

		// The null check comes first because equalsIgnoreCase is called on the relation itself.
		if(patient.getRelation()!= null && patient.getRelation().equalsIgnoreCase("Primary User")){
			rl_delete.setVisibility(View.GONE);
		}

		String imagefilepath=Helper.readFileFromInternalStorage(mContext, patient.getPatientID());

		// An empty path means no stored image, so the blank avatar resource is decoded and wrapped
		// instead.
		if(!TextUtils.isEmpty(imagefilepath)){
			profile.setImageDrawable(Drawable.createFromPath(imagefilepath));
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blank_avatar_actionbar);
			profile.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}

		// Only the position is passed, so the subclass resolves the patient from its own copy of
		// the list.
		rl_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletedFamilyMember(position);
			}
		});

		rl_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changedFamilyMember(position);
			}
		});
		return view;
	}

	public abstract void deletedFamilyMember(int position);
	public abstract void changedFamilyMember(int position);
}
