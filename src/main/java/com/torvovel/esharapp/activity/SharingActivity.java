/*
 * Lets the patient pick records across tabs and send only the checked ones onward. onCreate
 * creates four fragments on a fresh start, or looks them up by tag after recreation, and each
 * fragment hands its list back through one of the listener callbacks, which only keep the
 * reference. On back or Share, checkForSharingData rebuilds three filtered lists and the
 * isAnySelected flag from those references, so it reads whatever checked state the lists hold at
 * that moment. Share passes the filtered lists to ShareDoctorActivity with request code 1, and a
 * RESULT_OK for that code closes this screen as well.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.DateModel;

import java.util.ArrayList;

/**
 * Hosts three record tabs (visits, lab reports, case sheet) stacked in one container and shown one
 * at a time; the images tab also shows the patient's own uploads, in a container of their own. Each fragment reports its list back through a listener interface, and Share sends
 * only the checked entries.
 */
public class SharingActivity extends AppCompatActivity implements PatientVisitsFragment.onVisitListListener,
		LabReportFragment.onLabReportListListener, PatientCaseSheetFragment.onDoctorUploadListListener,
		PatientSelfUploadImageFragment.onSelfUploadListListener {

	/**
	 * Used for every tab transaction; after recreation the fragments are found through it by the
	 * tags given in the open methods.
	 */
	FragmentManager fragmentManager;
	FrameLayout recordsContainer;

	Toolbar toolbar;
	ImageView iv_back;
	TextView txtLab, txtVisits, txtImages;
	private ImageView imgHome;
	TextView share;
	FrameLayout selfUploadContainer;
	FrameLayout doctorUploadContainer;

	PatientVisitsFragment patientVisitsFragment;
	LabReportFragment labReportFragment;
	PatientCaseSheetFragment patientCaseSheetFragment;
	PatientSelfUploadImageFragment patientSelfUploadImageFragment;

	/**
	 * Lists handed back by the fragments; each stays null until its callback runs, and
	 * checkForSharingData skips null ones.
	 */
	ArrayList<MultiMediaVO> doctorUploadList;
	ArrayList<MultiMediaVO> selfUploadList;

	ArrayList<DateModel> labReportList;
	ArrayList<PatientEntity> visitList;

	/**
	 * Filtered outputs, rebuilt from scratch on every checkForSharingData call and sent as extras
	 * by the Share branch.
	 */
	ArrayList<MultiMediaVO> newMultimediaList;
	ArrayList<PatientEntity> newVisitList;
	ArrayList<DateModel> newLabReportList;

	/**
	 * Meaningful only right after checkForSharingData, which resets it and sets it when any list
	 * yields a checked entry.
	 */
	boolean isAnySelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharing);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		// The toolbar becomes the action bar and is then hidden, so the up indicator set below
		// goes on a bar that is not shown.
		getSupportActionBar().hide();
		imgHome = (ImageView) findViewById(R.id.img_home);
		fragmentManager = getSupportFragmentManager();
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(new CommonClickListener());
		imgHome.setOnClickListener(new CommonClickListener());

		iv_back = (ImageView) findViewById(R.id.img_back);
		iv_back.setOnClickListener(new CommonClickListener());
		android.content.res.TypedArray typedArray = getTheme().obtainStyledAttributes(R.style.AppTheme,
				new int[] {R.attr.homeAsUpIndicator});
		int tintColor = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		// Loads the left arrow and tints it white; SRC_ATOP keeps the drawable's alpha and
		// replaces its colour.
		Drawable indicator = getResources().getDrawable(R.drawable.arrow_left_new);
		indicator.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

		getSupportActionBar().setHomeAsUpIndicator(indicator);

		recordsContainer = (FrameLayout) findViewById(R.id.records_container);
		selfUploadContainer = (FrameLayout) findViewById(R.id.self_upload_container);
		txtVisits = (TextView) findViewById(R.id.txt_visits);
		// Colours this label primaryColor and the other two the default colour, shows its fragment
		// and hides the other two in one transaction. It reads txtLab and txtImages, which are
		// assigned further down, so it must not run before they are set; the performClick at the
		// end of onCreate runs after that.
		txtVisits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txtVisits.setTextColor(getResources().getColor(R.color.primaryColor));
				txtLab.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				txtImages.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.show(patientVisitsFragment);
				tx.hide(labReportFragment);
				tx.hide(patientCaseSheetFragment);
				tx.commit();
				selfUploadContainer.setVisibility(View.GONE);
			}
		});

		// Same pattern for the lab tab; the self-upload container is hidden because it belongs
		// only to the images tab.
		txtLab = (TextView) findViewById(R.id.txt_lab);
		txtLab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txtVisits.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				txtLab.setTextColor(getResources().getColor(R.color.primaryColor));
				txtImages.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.show(labReportFragment);
				tx.hide(patientVisitsFragment);
				tx.hide(patientCaseSheetFragment);
				tx.commit();
				selfUploadContainer.setVisibility(View.GONE);
			}
		});

		// Same pattern for the images tab, which shows the case sheet fragment from the shared
		// records container.
		txtImages = (TextView) findViewById(R.id.txt_images);
		txtImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txtVisits.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				txtLab.setTextColor(getResources().getColor(R.color.default_tab_text_color));
				txtImages.setTextColor(getResources().getColor(R.color.primaryColor));
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.show(patientCaseSheetFragment);
				tx.hide(patientVisitsFragment);
				tx.hide(labReportFragment);
				tx.commit();
				// the Images tab shows the patient's own uploads above the doctors' ones
				selfUploadContainer.setVisibility(View.VISIBLE);
			}
		});

		// After recreation the FragmentManager has already restored the fragments, so adding them
		// again would stack duplicates in the containers. In that case they are only looked up,
		// and these tags must match the ones used in the open methods.
		if (savedInstanceState == null) {
			openRecordsFragment();
			openDoctorUploadFragment();
			openLabReportFragment();
			openSelfUploadFragment();
		} else {
			patientVisitsFragment = (PatientVisitsFragment) fragmentManager.findFragmentByTag("RecordsFragment");
			patientCaseSheetFragment = (PatientCaseSheetFragment) fragmentManager
					.findFragmentByTag("PatientCaseSheetFragment");
			labReportFragment = (LabReportFragment) fragmentManager.findFragmentByTag("LabReportFragment");
			patientSelfUploadImageFragment = (PatientSelfUploadImageFragment) fragmentManager
					.findFragmentByTag("PatientSelfUploadImageFragment");
		}
		// Sets the starting state in both branches: visits shown, the other two hidden, and the
		// self-upload container gone.
		txtVisits.performClick();
	}

	/**
	 * The visits fragment is added visible, unlike the other two fragments added to the same
	 * container. Every fragment gets "sharing" set to true in its arguments.
	 */
	public void openRecordsFragment() {
		Bundle bundleForRecordsFrag = new Bundle();
		bundleForRecordsFrag.putBoolean("sharing", true);

		FragmentTransaction tx = fragmentManager.beginTransaction();
		patientVisitsFragment = new PatientVisitsFragment();
		patientVisitsFragment.setArguments(bundleForRecordsFrag);
		tx.add(R.id.records_container, patientVisitsFragment, "RecordsFragment");
		tx.commit();
	}

	/**
	 * Added and hidden in one transaction, so it never shows on top of the visits list before its
	 * tab is chosen.
	 */
	public void openDoctorUploadFragment() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("sharing", true);
		FragmentTransaction tx = fragmentManager.beginTransaction();
		patientCaseSheetFragment = new PatientCaseSheetFragment();
		patientCaseSheetFragment.setArguments(bundle);
		tx.add(R.id.records_container, patientCaseSheetFragment, "PatientCaseSheetFragment");
		tx.hide(patientCaseSheetFragment);
		tx.commit();
	}

	/**
	 * Goes into its own container and is not hidden at the fragment level; the tab handlers show
	 * or hide it by switching the container's visibility.
	 */
	public void openSelfUploadFragment() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("sharing", true);
		FragmentTransaction tx = fragmentManager.beginTransaction();
		patientSelfUploadImageFragment = new PatientSelfUploadImageFragment();
		patientSelfUploadImageFragment.setArguments(bundle);
		tx.add(R.id.self_upload_container, patientSelfUploadImageFragment, "PatientSelfUploadImageFragment");
		tx.commit();
	}

	/**
	 * Added hidden for the same reason as the case sheet fragment.
	 */
	public void openLabReportFragment() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("sharing", true);
		FragmentTransaction tx = fragmentManager.beginTransaction();
		labReportFragment = new LabReportFragment();
		labReportFragment.setArguments(bundle);
		tx.add(R.id.records_container, labReportFragment, "LabReportFragment");
		tx.hide(labReportFragment);
		tx.commit();
	}

	/**
	 * Each callback stores the list reference it is given; checkForSharingData reads the checked
	 * flags from it at call time.
	 */
	@Override
	public void getVisitList(ArrayList<PatientEntity> list) {
		visitList = list;
	}

	@Override
	public void getLabReportList(ArrayList<DateModel> list) {
		labReportList = list;
	}

	@Override
	public void getDoctorUploadList(ArrayList<MultiMediaVO> list) {
		doctorUploadList = list;
	}

	@Override
	public void getSelfUploadList(ArrayList<MultiMediaVO> list) {
		selfUploadList = list;
	}

	/**
	 * Skips any source list that is still null. Self and doctor uploads both go into
	 * newMultimediaList, self uploads first. Example: two checked self uploads, one checked doctor
	 * upload and no visits give three multimedia entries, an empty visit list and isAnySelected
	 * true.
	 */
	public void checkForSharingData() {
		isAnySelected = false;

		newMultimediaList = new ArrayList<>();
		newVisitList = new ArrayList<>();
		newLabReportList = new ArrayList<>();

		if (selfUploadList != null) {
			for (MultiMediaVO multimedia : selfUploadList) {
				if (multimedia.isChecked()) {
					newMultimediaList.add(multimedia);
					isAnySelected = true;
				}
			}
		}
		if (doctorUploadList != null) {
			for (MultiMediaVO multimedia : doctorUploadList) {
				if (multimedia.isChecked()) {
					newMultimediaList.add(multimedia);
					isAnySelected = true;
				}
			}
		}
		if (visitList != null) {
			for (PatientEntity patientEntity : visitList) {
				// getCheckedState can return null; null counts as unchecked instead of being
				// unboxed, which would throw NullPointerException.
				boolean isChecked = patientEntity.getCheckedState() == null ? false : patientEntity.getCheckedState();
				if (isChecked) {
					newVisitList.add(patientEntity);
					isAnySelected = true;
				}
			}
		}
		if (labReportList != null) {
			for (DateModel dateModel : labReportList) {
				if (dateModel.isChecked()) {
					newLabReportList.add(dateModel);
					isAnySelected = true;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With something selected, back asks first: Yes finishes and No only dismisses the dialog.
		// With nothing selected it finishes directly.
		checkForSharingData();
		if (isAnySelected) {
			new AlertDialog.Builder(this).setMessage("Do you want to exit without sharing the data ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the ShareDoctorActivity launch; only RESULT_OK closes this screen, and
		// other results leave it open.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
		}

	}

	/**
	 * One listener class shared by the back, home and share views, which dispatches on the view
	 * id.
	 */
	private class CommonClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {

			// Removing the listener first makes repeat taps do nothing until the posted runnable
			// restores it.
			v.setOnClickListener(null);

			switch (v.getId()) {
				case R.id.img_back :
					finish();
					break;

				case R.id.img_home :
					Intent home = new Intent(SharingActivity.this, PatientLandingTabActivity.class);
					// If the landing activity is already in the task, CLEAR_TOP removes the
					// activities above it and brings it forward.
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					finish();
					break;

				case R.id.share :
					checkForSharingData();

					if (isAnySelected) {

						// Connectivity is only checked once something is selected; with nothing
						// selected the user gets the selection prompt instead.
						final ConnectivityManager connManager = (ConnectivityManager) getSystemService(
								Context.CONNECTIVITY_SERVICE);
						if (Helper.isConnected(connManager)) {

							Intent intent = new Intent(SharingActivity.this, ShareDoctorActivity.class);
							// Each ArrayList goes in as a Serializable extra, so its elements must
							// be serializable. The lab list key is a literal, not a ConstantDef
							// value, so the receiving activity must read that exact string.
							intent.putExtra(ConstantDef.VISIT_LIST, newVisitList);
							intent.putExtra(ConstantDef.MULTIMEDIA_LIST, newMultimediaList);
							intent.putExtra("labreport_list", newLabReportList);
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(SharingActivity.this,
									getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT)
									.show();

						}

					} else {
						Toast.makeText(SharingActivity.this, "Please select some data for sharing",
								Toast.LENGTH_SHORT).show();
					}
					break;

				default :
					break;
			}

			// re-enable the clicked view after a short delay to avoid double taps
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setOnClickListener(new CommonClickListener());
				}
			}, 2000);
		}
	}
}
