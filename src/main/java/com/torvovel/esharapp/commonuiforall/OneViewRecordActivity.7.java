package com.torvovel.esharapp.commonuiforall;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEMRImagingForVisits;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class OneViewRecordActivity extends AppCompatActivity
	implements EvdaBexPdfHelper.PdfListener {
	
	Bundle bundle;
	
	private DbHelper dbHelper;
	private Activity mActivityRef;
	
	private OneViewAdapter oneViewAdapter;
	private ArrayList<PatientEntity> patientEntities;
	private PatientEntity patientEntity;
	RadarPatientEntity patientEntityForPayment;
	private String patientGender;
	
	private boolean isLoading;
	
	private int patientId;
	private ProgressDialog progressDialog;
	
	ProgressDialog loaderDialog;
	
	PtMobAppointmentVO ptMobAppointmentVO;
	private RecyclerView rv_data_containor;
	private RelativeLayout rv_payment;
	
	SessionManager session;
	HashMap<String, String> stringHashMap;
	private PopupWindow mPopupWindaow = null;
	
	int listOrigionalSize = 0;
	
	private int touchFlag = 0;
	
	private int selectedItemIndex;
	
	private boolean isGallery;
	
	Handler handler;
	Runnable runnable;
	
	/**
	 * Watches layout changes on the root view to detect the soft keyboard and close the popup
	 * while it is open.
	 */
	private void manageKeyBoard() {
		FrameLayout llRootView = (FrameLayout) findViewById(R.id.rootViewRl);
		llRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			// Keyboard shown: close any open popup
			int heightDiff = llRootView.getRootView().getHeight() - llRootView.getHeight();
			// A height gap of 100 px or less leaves the popup open.
			if (heightDiff > 100) {
				if(mPopupWindaow!=null) {
					mPopupWindaow.dismiss();
					mPopupWindaow=null;
				}
			}
		});
	}
	
	/**
	 * Reads the picked document, copies it into the gallery, stores it as a self upload with
	 * documentFlag "2", and appends it to the list.
	 */
	private void savePDF(Intent data) {
		ProgressDialog dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
		dialog.setMessage("Processing image...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread() {
			public void run() {
				// The worker thread needs its own Looper before new Handler() can bind to it. The
				// posted gallery work then runs on this thread, and only the database and list
				// updates go back to the UI thread.
				Looper.prepare();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// The gallery read and copy run on the worker thread.
						HashMap imageDetails = Helper.getDocumentFromGallery(data, OneViewRecordActivity.this);
						if (imageDetails != null) {
							String imagePath = (String) imageDetails.get("imagePath");
							if (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("null")) {
								Helper.addImageIntoGallery(imagePath, OneViewRecordActivity.this);
							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								
								if (imageDetails != null) {
									
									// documentFlag is added to the map before it becomes
									// stringHashMap for the insert below.
									imageDetails.put("documentFlag", "2");
									stringHashMap = new HashMap<>();
									stringHashMap = imageDetails;
									long rowId = insertPatientSelfImageIntoLocalDB();
									if (rowId > 0) {
										List<PatientEntity> listTemp = MultiMediaVO.getUploadedImagesNew1(patientId,
											ptMobAppointmentVO.getApptDocId(),
											dbHelper.getReadableDatabase(),
											OneViewRecordActivity.this);
										
										// Only the first returned row is used, so the query must
										// return at least one row after a successful insert.
										long tempId = listTemp.get(0).getSqlLiteID();
										PatientEntity patientEntityTemp = listTemp.get(0);
										// Matching on the SQLite id keeps a record already in the
										// list from being added twice.
										int tempIndex = patientEntities.stream().map(entity -> entity.getSqlLiteID()).collect(
											Collectors.toList()).indexOf(tempId);
										if (tempIndex == -1) {
											patientEntities.add(patientEntityTemp);
											if (oneViewAdapter != null) {
												// This holds after the add above, so the new row is
												// always notified and scrolled to.
												if (patientEntities.size() > 0) {
													oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
													rv_data_containor.smoothScrollToPosition(patientEntities.size() - 1);
												}
											} else {
												setRecyclerViewAdapter(patientEntities);
											}
										}
										// The dialog is dismissed here on success and again below
										// on every path; isShowing guards the second call.
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										
										//Allow loading more again after a short delay
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												isLoading = false;
											}
										}, 2000);
										
										
									} else {
										Toast.makeText(OneViewRecordActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(OneViewRecordActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
								}
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
					}
				});
				Looper.loop();
			}
		}.start();
		
	}
	
	/**
	 * This works like savePDF but dismisses loaderDialog, which it never creates. The caller must
	 * have created and shown it.
	 */
	private void saveEcgPDF(File file) {
		new Thread() {
			public void run() {
				Looper.prepare();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						
						HashMap imageDetails = Helper.getEcgPdf(file, OneViewRecordActivity.this);
						
						if (imageDetails != null) {
							String imagePath = (String) imageDetails.get("imagePath");
							if (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("null")) {
								Helper.addImageIntoGallery(imagePath, OneViewRecordActivity.this);
							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								
								if (imageDetails != null) {
									
									imageDetails.put("documentFlag", "2");
									stringHashMap = new HashMap<>();
									stringHashMap = imageDetails;
									long rowId = insertPatientSelfImageIntoLocalDB();
									if (rowId > 0) {
										List<PatientEntity> listTemp = MultiMediaVO.getUploadedImagesNew1(patientId,
											ptMobAppointmentVO.getApptDocId(),
											dbHelper.getReadableDatabase(),
											OneViewRecordActivity.this);
										
										long tempId = listTemp.get(0).getSqlLiteID();
										PatientEntity patientEntityTemp = listTemp.get(0);
										int tempIndex = patientEntities.stream().map(entity -> entity.getSqlLiteID()).collect(
											Collectors.toList()).indexOf(tempId);
										if (tempIndex == -1) {
											patientEntities.add(patientEntityTemp);
											if (oneViewAdapter != null) {
												if (patientEntities.size() > 0) {
													oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
													rv_data_containor.smoothScrollToPosition(patientEntities.size() - 1);
												}
											} else {
												setRecyclerViewAdapter(patientEntities);
											}
										}
										// loaderDialog must be non-null here.
										if (loaderDialog.isShowing()) {
											loaderDialog.dismiss();
										}
										
										//Allow loading more again after a short delay
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												isLoading = false;
											}
										}, 2000);
										
										
									} else {
										Toast.makeText(OneViewRecordActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(OneViewRecordActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
								}
								if (loaderDialog.isShowing()) {
									loaderDialog.dismiss();
								}
							}
						});
						
					}
				});
				Looper.loop();
			}
		}.start();
	}
	
	private void initScrollListener() {
		rv_data_containor.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
				System.out.println("new state :" + newState);
				super.onScrollStateChanged(rv, newState);
				// touchFlag 0 schedules the runnable 10 s after each scroll-state change.
				// touchFlag 1 checks for the list bottom once, then drops back to 0.
				switch (touchFlag) {
					case 0:
						handler.postDelayed(runnable, 10000);
						break;
					case 1:
						touchFlag = 0;
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
						if (patientEntities != null && patientEntities.size() > 0) {
							// A last item with registered_by 1 is the placeholder row appended by
							// loadMore. While it is present, no further page is requested.
							if (patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
								return;
							}
						}
						if (!isLoading) {
							if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == patientEntities.size() - 1) {
								//bottom of list!
								listOrigionalSize = patientEntities.size();
								isLoading = true;
								loadMore();
							}
						}
						
						break;
				}
				
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
			
		});
	}
	
	/**
	 * Appends a placeholder entity with registered_by 1 and schedules the runnable after 4 s.
	 * handler and runnable must already be set.
	 */
	private void loadMore() {
		PatientEntity patientEntity = new PatientEntity();
		patientEntity.setRegistered_by(1);
		patientEntities.add(patientEntity);
		if (oneViewAdapter != null) {
			if (patientEntities.size() > 0) {
				oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
			}
		} else {
			setRecyclerViewAdapter(patientEntities);
		}
		handler.postDelayed(runnable, 4000);
	}
	
	/**
	 * touchFlag switches to 1 only after 2 s, so scroll events before then take the 0 branch.
	 */
	private void enableScrollFlag() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				touchFlag = 1;
			}
		}, 2000);
	}
	
	private void showHideEnrollButton() {
		patientEntityForPayment = RadarPatientEntity.getPaymentStatus(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase());
		// The payment panel shows only for activeStatus 2 with a positive server id. If the
		// appointment has no server id yet, it is reloaded and written back into the bundle.
		if (patientEntityForPayment.getActiveStatus() == 2 && patientEntityForPayment.getPatientOnRadarServerId() > 0) {
			if (ptMobAppointmentVO.getPatientOnRadarServerId() == 0) {
				ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(ptMobAppointmentVO.getApptDocId(), patientId, dbHelper.getReadableDatabase());
				bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
			}
			rv_payment.setVisibility(View.VISIBLE);
		} else {
			rv_payment.setVisibility(View.GONE);
		}
	}
	
	private void addUserData() {
		// patientGender must contain "/" with a second part, or indexing [1] throws. Only a
		// capital M in that part gives "M"; everything else becomes "F". For example, "25/Female"
		// gives "F".
		String[] arrayGender = patientGender.split("/");
		if (arrayGender[1].contains("M")) {
			
			patientEntity.setGender("M");
		} else if (arrayGender[1].contains("F")) {
			patientEntity.setGender("F");
		} else {
			patientEntity.setGender("F");
		}
		patientEntity.setDoctorID(ptMobAppointmentVO.getApptDocId());
		patientEntity.setPatientID(patientId);
		patientEntity.setRemark("profile");
		
		patientEntities.add(patientEntity);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Check the permission result for gallery
		if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			// Request code 1001 belongs to the gallery pick. isGallery chooses which source value
			// goes to selectImageFromGallery.
			if (requestCode == 1001) {
				if (isGallery) {
					selectImageFromGallery(2);
				} else {
					selectImageFromGallery(4);
				}
			}
		} else {
			if (requestCode == 1001) {
				Helper.showToast(mActivityRef, "Gallery Permission denied");
			}
		}
		
	}
	
	public void setRegistration() {
		session.saveRegistration("");
	}
	
	public void deleteRecord(PatientEntity recordItem, int index, boolean isSelfUpload) {
		// index must be a valid position in patientEntities.
		if (isSelfUpload) {
			// Self uploads are only marked with status 9 in the list. No server request is made
			// for them.
			patientEntities.get(index).setStatus(9);
			oneViewAdapter.notifyItemRemoved(index);
		} else {
			long recordDateUTC = recordItem.getRecordDateUTC();
			
			// Records can be deleted for 24 h after recordDateUTC. A record at 1,000 ms stays
			// deletable until 1,000 + 86,400,000 = 86,401,000 ms.
			long millis = recordDateUTC + 24 * 60 * 60 * 1000;
			Date date = new Date();
			long now = date.getTime();
			
			if (now < millis) {
				// The index is kept in a field because the delete dialog reads it later, when its
				// button is pressed.
				selectedItemIndex = index;
				// A non-empty thumbnailDataId sends the record to the reason dialog. Otherwise
				// showAlertForUnsyncData handles it.
				if (recordItem.getMultiMediaVO().getThumbnailDataId() != null && recordItem.getMultiMediaVO().getThumbnailDataId().length() != 0) {
					deleteSelectedRecord(recordItem);
				} else {
					showAlertForUnsyncData(recordItem);
				}
			} else {
				
				String msg = "You cannot delete records after 24 Hrs.";
				Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		
	}
	
	private void deleteSelectedRecord(PatientEntity recordItem) {
		try {
			View view = View.inflate(this, R.layout.delete_record_layout, null);
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			EditText et_reason = view.findViewById(R.id.et_reason);
			Button cancel_btn = view.findViewById(R.id.cancel_btn);
			Button btn_delete = view.findViewById(R.id.btn_delete);
			
			alertDialog.setCancelable(false);
			
			et_reason.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// beforeTextChanged sees the text as it was before the keystroke, so the error
					// clears only on the edit after the field already holds a non-blank character.
					if (s != null && s.toString().trim().length() > 0) {
						et_reason.setError(null);
					}
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reason must be non-blank and is sent trimmed.
					if (StringUtils.isNotBlank(et_reason.getText().toString())) {
						
						MultiMediaVO multiMediaVO = recordItem.getMultiMediaVO();
						
						new DeleteSelectedRecordAsyncTask(selectedItemIndex, et_reason.getText().toString().trim(),
							multiMediaVO.getPtInvestigationId(), multiMediaVO.getPtInvestigationResultID(),
							multiMediaVO.getOriginalPathFileName(), multiMediaVO.getSqlLiteID(),
							multiMediaVO.getInvestigationID()).execute();
						
						alertDialog.dismiss();
					} else {
						et_reason.setError("Please fill");
					}
				}
			});
			
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			
			alertDialog.setView(view);
			alertDialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server to hide one investigation result with status 9 and a reason. Local data
	 * changes only after the server reports success.
	 */
	private class DeleteSelectedRecordAsyncTask extends AsyncTask<String, Void, String> {
		
		private Integer position;
		private String reasonForVisit;
		private Integer ptInvestigationId;
		private Integer ptInvestigationResultId;
		private String uploadOriginalPath;
		private Long imageRowId;
		private Integer investigationId;
		
		@Override
		protected String doInBackground(String... urls) {
			
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("updatedById", patientId);
			jsonObject.addProperty("doctorID", ptMobAppointmentVO.getApptDocId());
			jsonObject.addProperty("patientId", patientId);
			jsonObject.addProperty("ptInvestigationID", ptInvestigationId);
			jsonObject.addProperty("pt_investigation_result_id", ptInvestigationResultId);
			jsonObject.addProperty("status", 9);
			jsonObject.addProperty("reason", reasonForVisit);
			System.out.println("hidePtVisitRowId request========" + jsonObject.toString());
			
			return Helper.createHTTPConnection("https://api.clinic.example/RestEasy/PatientWebService/hidePtVisitRowId", jsonObject.toString());
		}
		
		@Override
		protected void onPostExecute(String result) {
			System.out.println("hidePtVisitRowId result========" + result);
			// A null or empty reply changes nothing and shows no message. The dialog is still
			// dismissed below.
			if (result != null) {
				try {
					if (result.length() > 0) {
						JSONObject jsonObject = new JSONObject(result);
						int updateStatus = jsonObject.getInt("updateStatus");
						if (updateStatus > 0) {
							Toast.makeText(OneViewRecordActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
							// Order on success: local status update, multimedia rows removed,
							// files deleted from the uploads folder, then the list item is marked
							// and redrawn.
							MultiMediaVO.updateDeleteStatus(9, ptInvestigationId, reasonForVisit, dbHelper.getWritableDatabase());
							PatientEMRImagingForVisits.deleteSelectedMultimedia(ptInvestigationId, dbHelper.getWritableDatabase());
							Helper.deleteUploadsFromFolder(OneViewRecordActivity.this, uploadOriginalPath, investigationId);
							// position is the index captured when the dialog was opened.
							patientEntities.get(position).setStatus(9);
							oneViewAdapter.notifyItemChanged(position);
							selectedItemIndex = -1;
						} else {
							Toast.makeText(OneViewRecordActivity.this, "Something went wrong on server. Try Later", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OneViewRecordActivity.this, "Something went wrong on server. Try Later", Toast.LENGTH_SHORT).show();
				}
			}
			// This dismissal runs for every outcome, because the dialog cannot be cancelled by the
			// user.
			progressDialog.dismiss();
		}
		
		/**
		 * The constructor shows a dialog, so the task must be created on the UI thread.
		 */
		public DeleteSelectedRecordAsyncTask(int position, String reasonForVisit, Integer ptInvestigationId, Integer ptInvestigationResultId, String uploadOriginalPath, Long imageRowId, Integer investigationId) {
			this.position = position;
			this.reasonForVisit = reasonForVisit;
			this.ptInvestigationId = ptInvestigationId;
			this.ptInvestigationResultId = ptInvestigationResultId;
			this.uploadOriginalPath = uploadOriginalPath;
			this.imageRowId = imageRowId;
			this.investigationId = investigationId;
			
			showProgressDialog("Processing please wait...");
		}
	}
	
	private void showProgressDialog(String text) {
		if (progressDialog != null) {
			progressDialog = null;
		}
		// Each call makes a fresh non-cancelable dialog. It stays up until onPostExecute dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	private void setValues() {
	
	}
	
	@Override
	public void onError() {
	
	}
}
