/*
 * Shows patient rows for a passcode screen: name, a relation label, and a stored profile image or,
 * without one, the name's first letter. Taps on the add button and the relation area pass the row
 * position to the abstract verifyPasscode and showRelationList. A patient with removeFlag 0 gets a
 * locked row: the add and drop controls are hidden, the relation area is not clickable, and a
 * check mark shows.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.torvovel.esharapp.utils.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class PasscodePatientListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	ArrayList<PatientEntity> patientEntities;

	public PasscodePatientListAdapter(Context context, ArrayList<PatientEntity> patientEntities){
		this.context = context;
		this.patientEntities = patientEntities;
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row is inflated each call, so the hidden check mark and the visibilities below
		// always start from the layout defaults.
		View v = layoutInflater.inflate(R.layout.patient_passcode_item, null);

		CircleImageView circleImageView = (CircleImageView) v.findViewById(R.id.civ_profile);
		RoundedImageView circleImageView2 = (RoundedImageView) v.findViewById(R.id.img_profile);
		TextView nameTxt=(TextView)v.findViewById(R.id.tv_patient_name);
		TextView initial = (TextView) v.findViewById(R.id.tvNameInitial);
		TextView age = (TextView) v.findViewById(R.id.age);
		final ImageView save = (ImageView) v.findViewById(R.id.iv_drop); 
		TextView add = (TextView) v.findViewById(R.id.add);
		final ImageView check = (ImageView) v.findViewById(R.id.check);
		final RelativeLayout rl_relation = (RelativeLayout)v.findViewById(R.id.rl_relation);

		PatientEntity patient = patientEntities.get(position);
		nameTxt.setText(patient.getFirstName());
		check.setVisibility(View.GONE);

		if(TextUtils.isEmpty(patient.getRelation())){
			// With no relation, the placeholder "Relation*" is shown, and the span 8 to 9 colours
			// only the asterisk, the ninth character, red.
			SpannableString spannableString = new SpannableString("Relation*");
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			age.setText(spannableString);
		}
		else{
			age.setText(patient.getRelation());
		}

		// The image path is read from internal storage by patient ID, and an empty result means no
		// stored image, so the initial is shown instead.
		String imagefilepath=Helper.readFileFromInternalStorage(context, patient.getPatientID());
		// Needs a non-empty first name: an empty string makes charAt(0) throw.
		initial.setText(""+patient.getFirstName().charAt(0));
		initial.setTextColor(patient.getTextColor());
		// The drawable is set before the check, and the visibility toggle below decides whether
		// the image or the initial shows.
		circleImageView2.setImageDrawable(Drawable.createFromPath(imagefilepath));

		if(!TextUtils.isEmpty(imagefilepath)){
			initial.setVisibility(View.GONE);
			circleImageView2.setVisibility(View.VISIBLE);
		}
		else{
			initial.setVisibility(View.VISIBLE);
			circleImageView2.setVisibility(View.GONE);
		}

		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyPasscode(position);
			}
		});

		rl_relation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRelationList(position, rl_relation);
			}
		});

		if (patient.getRemoveFlag() == 0) {

			add.setVisibility(View.GONE);
			// Has to come after the relation listener is set, because setOnClickListener makes the
			// view clickable again.
			rl_relation.setClickable(false);
			save.setVisibility(View.GONE);
			check.setVisibility(View.VISIBLE);
		}

		return v;
	}

	public abstract void showRelationList(int position, View rl_relation);
	public abstract void verifyPasscode(int position);
}
