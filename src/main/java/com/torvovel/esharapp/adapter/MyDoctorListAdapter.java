/*
 * Shows a list of doctors, one row per ChatEntity, and passes taps to abstract callbacks that a
 * subclass supplies. goToNextScreen gets the entity and a code for the part tapped: 0 for the row,
 * chat strip or chat cell, 1 for records, 2 for appointments and 4 for the payment button.
 * itemClicked gets the ellipses view, and goToAddDoctorScreen runs from the add-doctor card. The
 * profile image goes through loadBitmap. An AsyncDrawable on the ImageView holds a weak link to a
 * BitmapWorkerTask, which decodes the entity's image bytes off the main thread and sets the result
 * only if the view still points at that task.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageComplaintSearchActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class MyDoctorListAdapter extends BaseAdapter {

	private Activity context;
	SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
	public List<ChatEntity> ptList;
	LayoutInflater inflater;
	Utils utils;
	DbHelper dbHelper;

	public MyDoctorListAdapter(Activity context, List<ChatEntity> ptList) {
		this.context = context;
		this.ptList = ptList;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new Utils(context);
		dbHelper = DbHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		return ptList.size();
	}

	@Override
	public Object getItem(int position) {
		return ptList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each visibility and
		// listener below is set fresh and nothing carries over from another position.
		View view = inflater.inflate(R.layout.my_doctor_list_item, null);
		final ImageView profileimage = (ImageView) view
				.findViewById(R.id.riv_doctorImage);

		TextView name = (TextView) view
				.findViewById(R.id.nameLabel);

		TextView title = (TextView) view.findViewById(R.id.titleLabel);

		final TextView txtCheckIn = (TextView) view
				.findViewById(R.id.txt_checkin);

		RelativeLayout rl_chat = (RelativeLayout) view
				.findViewById(R.id.rl_chat);

		ImageView iv_dots = (ImageView) view.findViewById(R.id.iv_dots);
		final TextView txt_payment_btn = (TextView) view
				.findViewById(R.id.txt_payment_btn);

		final RelativeLayout rl_ellipses = (RelativeLayout) view
				.findViewById(R.id.rl_ellipses);

		TextView txt_duration_btn = (TextView) view
				.findViewById(R.id.txt_duration_btn);
		RelativeLayout rl_add_doctor_container = (RelativeLayout) view
				.findViewById(R.id.rl_add_doctor_container);

		RelativeLayout rl_container = (RelativeLayout) view
				.findViewById(R.id.rl_container);
		RelativeLayout rl_records = (RelativeLayout) view
				.findViewById(R.id.rel_records);
		RelativeLayout rl_appt = (RelativeLayout) view
				.findViewById(R.id.rel_appt);
		RelativeLayout relChat = (RelativeLayout) view
				.findViewById(R.id.rel_chat);
		final TextView tv_chat_batch = (TextView) view
				.findViewById(R.id.tv_chat_batch);
		CardView cvAddDoctor = (CardView) view
				.findViewById(R.id.cv_add_dr);

		// position must lie in 0..size-1 or the list get throws.
		final ChatEntity patient = ptList.get(position);
		StringBuilder titleStr = new StringBuilder();
		String nameStr = "";
		// A null name becomes an empty string, so Html.fromHtml always gets a non-null input.
		nameStr = patient.getName() != null ? patient.getName() : "";

		titleStr.append(TextUtils.isEmpty(patient.getRadarClinicOrgName()) ? ""
				: patient.getRadarClinicOrgName());

		// Null bytes skip decoding, and bytes that are not a valid image decode to null, so both
		// cases reach the fallback below.
		Bitmap bmp = patient.getImageBmpFormat() != null ? BitmapFactory
				.decodeByteArray(patient.getImageBmpFormat(), 0,
						patient.getImageBmpFormat().length) : null;

		// If the entity has no image bytes, or they fail to decode, the add_doctor drawable
		// (self_care_profile for clinic 2010) is PNG-encoded and written back into the entity.
		// Later calls and the worker task then
		// decode those bytes.
		if (bmp == null) {

			bmp = BitmapFactory.decodeResource(context.getResources(),
					patient.getClinicId() == 2010 ? R.drawable.self_care_profile
							: R.drawable.add_doctor);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			patient.setImageBmpFormat(stream.toByteArray());
		}

		// The view holds the AsyncDrawable while the task runs and gets the decoded bitmap when it
		// finishes.
		loadBitmap(bmp, profileimage, 75, 75, patient);

		name.setText(Html.fromHtml(nameStr));
		title.setText(Html.fromHtml(titleStr.toString()));

		// The badge text is always set, but the badge shows only for a count above zero, so a
		// count of 0 or less stays hidden.
		tv_chat_batch.setText((patient.getCount()) + "");

		if (patient.getCount() > 0) {
			tv_chat_batch.setVisibility(View.VISIBLE);
		} else {
			tv_chat_batch.setVisibility(View.GONE);
		}

		rl_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				goToNextScreen(patient, 0);
			}
		});
		rl_ellipses.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClicked(patient, rl_ellipses);

			}
		});

		rl_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				goToNextScreen(patient, 0);
			}
		});
		relChat.setOnClickListener(new CommonClickListener(patient));

		rl_records.setOnClickListener(new CommonClickListener(patient));

		rl_appt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNextScreen(patient, 2);
			}
		});

		// Both buttons start hidden, and at most one is shown by the checks below.
		txt_duration_btn.setVisibility(View.GONE);
		txt_payment_btn.setVisibility(View.GONE);

		// The cast drops any fraction of the left days before the check.
		long days = (long) patient.getLeftDays();

		// A row needs a server id above 0 and at least one left day to show a button: unpaid (0)
		// shows the payment button, anything else shows the days-left text.
		if (patient.getPatientOnRadarServerId() > 0 && days > 0) {

			if (patient.getPaymentDone() == 0) {

				txt_payment_btn.setVisibility(View.VISIBLE);
				txt_payment_btn.setClickable(true);
				txt_payment_btn.setEnabled(true);

			}

			else {

				txt_duration_btn.setText(patient.getLeftDays() + " Days Left");
				txt_duration_btn.setVisibility(View.VISIBLE);
			}

		}

		
		  // The add-doctor card appears only under the last row, so with 3 entries only position 2
		  // shows it.
		  if (position == ptList.size() - 1) { 
			  cvAddDoctor.setVisibility(View.VISIBLE); 
		} else { 
			cvAddDoctor.setVisibility(View.GONE); 
			}
		 

		rl_add_doctor_container.setOnClickListener(new CommonClickListener(
				patient));
		txt_payment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNextScreen(patient, 4);

			}
		});

		// The check-in button starts hidden, but its listener is still attached below.
		txtCheckIn.setVisibility(View.GONE);

		txtCheckIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The triage search screen gets the clinic name and id and the doctor name and id
				// under these bundle keys.
				Intent intent = new Intent(context,
						TriageComplaintSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("clinicName", patient.getRadarClinicName());
				bundle.putInt("clinic_id", patient.getClinicId());
				bundle.putString("doctor_name", patient.getName());
				bundle.putInt("doctor_id", patient.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return view;
	}

	public abstract void goToAddDoctorScreen();

	public abstract void goToNextScreen(ChatEntity entity, int from);

	public abstract void itemClicked(ChatEntity entity, View view);

	/**
	 * Starts a task only when cancelPotentialWork allows it; a freshly inflated ImageView holds no
	 * AsyncDrawable yet, so in getView a task always starts.
	 */
	private void loadBitmap(Bitmap bmp, ImageView imageView,
			int reqirdHeight, int reqirdWidth, ChatEntity chatEntity) {
		if (cancelPotentialWork(bmp, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,
					reqirdHeight, reqirdWidth, chatEntity);
			// The AsyncDrawable must be on the view before execute, so onPostExecute can tell
			// whether this task still owns the view.
			imageView
					.setImageDrawable(new AsyncDrawable(context.getResources(),
							task));
			task.execute(bmp);
		}
	}

	/**
	 * Returns false, keeping the running task, when that task's decoded bitmap equals the one
	 * asked for; otherwise it cancels any older task and returns true.
	 */
	private static boolean cancelPotentialWork(Bitmap bitmap,
			ImageView imageView) {

		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			Bitmap url = bitmapWorkerTask.url;
			if (url != null && url.equals(bitmap)) {
				// The same bitmap is already loaded for this ImageView
				return false;
			} else {
				// Cancel the previous work in the ImageView
				bitmapWorkerTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * Returns null for a null view or a drawable that is not an AsyncDrawable, and the caller
	 * treats that as no task running.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * A placeholder drawable with no bitmap, whose only job is to link a view to its task; the
	 * weak reference keeps the drawable from holding the task alive.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
			super(res);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * An inner class, so it uses the adapter's context to decode fallback resources.
	 */
	class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;
		private Integer requiredHeight;
		private Integer requiredWidth;
		/**
		 * Null until doInBackground finishes; cancelPotentialWork reads it to compare bitmaps.
		 */
		public Bitmap url;
		private ChatEntity patient;

		public BitmapWorkerTask(ImageView imageView, int requiredHeight,
				int requiredWidth, ChatEntity chatEntity) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.requiredHeight = requiredHeight;
			this.requiredWidth = requiredWidth;
			this.patient = chatEntity;

		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// The passed bitmap is ignored and the entity's bytes are decoded again; the
			// clinic-2010 and default drawables are used only when the bytes are null.
			final Bitmap bitmap = patient.getImageBmpFormat() != null ? BitmapFactory
					.decodeByteArray(patient.getImageBmpFormat(), 0,
							patient.getImageBmpFormat().length)
					: patient.getClinicId() == 2010 ? BitmapFactory
							.decodeResource(context.getResources(),
									R.drawable.self_care_profile)
							: BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.add_doctor);
			url = bitmap;
			return bitmap;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the ImageView has been collected, get returns null, getBitmapWorkerTask returns
			// null, the check below fails and nothing is set.
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				// A task that a newer one has replaced on this view does not overwrite the newer
				// image.
				if (this == bitmapWorkerTask) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	/**
	 * Routes clicks by view id, then detaches itself and puts a new listener back after 2000 ms,
	 * so a second tap on the same view within two seconds does nothing.
	 */
	private class CommonClickListener implements OnClickListener {

		ChatEntity patient;

		public CommonClickListener(final ChatEntity patient) {
			this.patient = patient;
		}

		@Override
		public void onClick(final View v) {
			v.setOnClickListener(null);

			// An id that matches no case does nothing, but the view still gets the two-second
			// lockout.
			switch (v.getId()) {

			case R.id.rel_chat:
				goToNextScreen(patient, 0);
				break;

			case R.id.rel_records:
				goToNextScreen(patient, 1);
				break;

			case R.id.rl_add_doctor_container:
				goToAddDoctorScreen();
				break;
			}

			// The Handler is created on the thread running onClick, the main thread for clicks, so
			// the listener is restored there.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					v.setOnClickListener(new CommonClickListener(patient));

				}
			}, 2000);

		}

	}

	private int diffTwoDays(String dateStart) {

		int diffInDays = 0;

		SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyyy");
		try {
			Date date1 = myFormat.parse(dateStart);
			Date date2 = myFormat.parse(myFormat.format(new Date()));
			long diff = date1.getTime() - date2.getTime();
			diffInDays = (int) (diff / (1000 * 60 * 60 * 24));

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return diffInDays;
	}
}
