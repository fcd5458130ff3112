/*
 * Downloads the thumbnails for one patient visit and stores them with the visit in the local
 * database. The intent gives the patient ID, the doctor ID as a numeric string and the visit ID,
 * and the request also carries the patient's last sync time from DbHelper. Each entry in the
 * reply's patientList becomes a MultiMediaVO. When an entry carries thumbnail bytes and a file
 * name that stays inside the media folder, the bytes are written to a file once. The file's path
 * is then set on the entry before it is persisted.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitMediaIntentService extends IntentService {
	public VisitMediaIntentService() {
		super("VisitMediaIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Missing extras fall back to patient 0, doctor "0" and visit 0. The doctor value must
		// still parse as an int.
		String doctorID = "0";
		int visitID = 0;
		try {
			DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());

			int patientId = 0;
			Bundle data = intent.getExtras();
			if (data != null && data.containsKey("ptid")) {
				patientId = data.getInt("ptid");
			}
			if (data != null && data.containsKey("doctorID")) {
				doctorID = data.getString("doctorID");
			}

			if (data != null && data.containsKey("visitID")) {
				visitID = data.getInt("visitID");
			}

			Long lastSynchronizedTimeFromServer = dbHelper
					.getLastSyncDateTimeForPatient(patientId);
			JsonObject obj = new JsonObject();
			obj.addProperty("ptid", patientId);
			obj.addProperty("last_synchronized_time_from_server",
					lastSynchronizedTimeFromServer);
			obj.addProperty("patient_sql_lite_visit_id", 0);
			obj.addProperty("upload_feature_flag", true);
			obj.addProperty("doctorID", Integer.parseInt(doctorID));
			obj.addProperty("os", "Android-PatientApp");
			obj.addProperty("visitID", visitID);
			obj.addProperty("patient_sql_lite_id", 0);
			obj.addProperty("patient_sql_lite_visit_id", 0);
			System.out.println("media request :" + obj.toString());
			String json = Helper.createHTTPConnection("https://api.clinicsync.example/RestEasy/multimediaServices/patientVisitThumbnails",
					obj.toString());
			if (!json.equalsIgnoreCase("") && json.length() > 0) {
				try {
					Gson gson = new Gson();
					JSONObject jObj = new JSONObject(json);
					JSONArray jsonArray = jObj.getJSONArray("patientList");
					MultiMediaVO media;
					if (jsonArray.length() == 0) {
						media = new MultiMediaVO();
						media.setThumbNailImagePath("");
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						media = gson.fromJson(jsonobject.toString(),
								MultiMediaVO.class);
						// Saving the thumbnail images present as byte data in file system
						if (media.getThumbNailImageInByteFormat() != null
								&& isInsideMediaFolder(media.getThumbNailPathFileName())) {
							File mediaFile = Helper.getPath(
									media.getThumbNailPathFileName(),
									0);

							// An existing file is reused as it is, so a thumbnail is written only
							// the first time its name is seen.
							if (!mediaFile.exists()) {
								File photo = Helper.createImageFile(
										media.getThumbNailPathFileName(),
										0);
								FileOutputStream fos = new FileOutputStream(
										photo);
								try {
									fos.write(media.getThumbNailImageInByteFormat());
								} finally {
									fos.close();
								}

								media.setThumbNailImagePath(photo.getAbsolutePath());

							} else {
								media.setThumbNailImagePath(mediaFile.getAbsolutePath());
							}
						}
						// Entries without bytes, or with a rejected name, are still persisted,
						// only without a thumbnail path set here.
						dbHelper.persisitEMRImageAgainstPatientVisit(media);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the parent folder of the resolved full name is, or lies under, the folder
	 * that the bare file name resolves into. Canonical paths collapse "." and ".." segments, so a
	 * name that climbs out of that folder finds no matching ancestor and gives false. A null name
	 * also gives false.
	 */
	private static boolean isInsideMediaFolder(String fileName) throws Exception {
		if (fileName == null) {
			return false;
		}
		File base = Helper.getPath(new File(fileName).getName(), 0)
				.getCanonicalFile().getParentFile();
		File parent = Helper.getPath(fileName, 0).getCanonicalFile()
				.getParentFile();
		while (parent != null) {
			if (parent.equals(base)) {
				return true;
			}
			parent = parent.getParentFile();
		}
		return false;
	}
}
