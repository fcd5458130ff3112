/*
 * Fetches a prescription or vaccination PDF and hands its local path to the subclass through
 * onPdfDownload(String). The first and third constructors first look for the file under
 * RX_PDF_LOCATION in the external files directory and, if it is there, call back at once.
 * Otherwise they start HttpAsyncTaskForGeneratingPrint, and the second constructor always does.
 * That task builds a JSON body on a background thread and posts it. Back on the UI thread it
 * writes the returned bytes to disk, calls back with the path and dismisses the optional progress
 * dialog. Fields assigned before the request starts, remark and the vaccination flag, shape the
 * request body and the save folder.
 */
package com.torvovel.esharapp.activity.selfTriaging;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.lang.StringUtils;

public abstract class DownloadRecordPDF {
	private Context _context;
	private String pdfName;
	private ProgressDialog ringProgressDialog;
	/**
	 * _multiVisitPrint is sent as multiVisitPrint in every non-vaccination request.
	 * _vaccinationPrint chooses between patientID and torvovel_visit_id and picks the vaccination
	 * save folder.
	 */
	private boolean _multiVisitPrint = false,_vaccinationPrint=false;
	/**
	 * Empty by default, so requests from the first two constructors carry no Remark property,
	 * because blank remarks are skipped when the body is built.
	 */
	private String remark="";
	
	/**
	 * When visit_id is null nothing happens: no request, no callback and no toast. A cached file
	 * triggers onPdfDownload synchronously inside this constructor, so a subclass override runs
	 * before the subclass's own field initializers and constructor body.
	 */
	public DownloadRecordPDF(Context c, ProgressDialog progressDialog,
			String pdfName, Integer visit_id,Integer doctorId,Integer clinicId) {
		_context = c;
		this.ringProgressDialog = progressDialog;
		this.pdfName = pdfName;
		if (visit_id != null) {
			File pdfFile = new File(_context.getExternalFilesDir(null),
					ConstantDef.RX_PDF_LOCATION + File.separator + pdfName);
			if (pdfFile.exists()) {
				onPdfDownload(pdfFile.getAbsolutePath());
			} else {
				callHttpsRequest(visit_id,doctorId,clinicId);
				// The toast gives progress feedback only when no dialog was passed in.
				if (progressDialog == null) {
					Toast.makeText(_context, "Generating PDF Please Wait",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	/**
	 * Skips the cached-file check and always requests a fresh file. The flag is stored before the
	 * request so the background task sees it when it builds the body and chooses the save folder.
	 */
	public DownloadRecordPDF(Context c, ProgressDialog progressDialog,
			String pdfName, Integer visit_id,Integer doctorId,Integer clinicId,boolean vaccinationPrintFlag) {
		_context = c;
		this.ringProgressDialog = progressDialog;
		this.pdfName = pdfName;
		this._vaccinationPrint=vaccinationPrintFlag;
		callHttpsRequest(visit_id, doctorId, clinicId);
		
	}
	
	public DownloadRecordPDF(Context c, ProgressDialog progressDialog,
			String pdfName, Integer visit_id,Integer doctorId,Integer clinicId,String remark) {
		_context = c;
		this.ringProgressDialog = progressDialog;
		this.pdfName = pdfName;
		// Assigned before the request starts, because callHttpsRequest passes the field's current
		// value as the sixth task parameter.
		this.remark=remark;
		if (visit_id != null) {
			File pdfFile = new File(_context.getExternalFilesDir(null),
					ConstantDef.RX_PDF_LOCATION + File.separator + pdfName);
			if (pdfFile.exists()) {
				onPdfDownload(pdfFile.getAbsolutePath());
			} else {
				callHttpsRequest(visit_id,doctorId,clinicId);
				if (progressDialog == null) {
					Toast.makeText(_context, "Generating PDF Please Wait",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	

	/**
	 * Task parameters are, in order: the URL, the id, the second and third arguments, pdfName and
	 * remark. doInBackground does not read index 0 and uses its own URL instead. Each Integer is
	 * turned into a string here, so none of the three ids may be null.
	 */
	private void callHttpsRequest(Integer visit_id, Integer clinic_id,
			Integer doctor_id) {
		new HttpAsyncTaskForGeneratingPrint()
				.execute(
						"https://server.example/RestEasy/multimediaServices/downLoadPrescription",
						visit_id.toString(), clinic_id.toString(),
						doctor_id.toString(), pdfName,remark);
	}
	
	private class HttpAsyncTaskForGeneratingPrint extends
	AsyncTask<String, Void, ByteArrayOutputStream> {
		protected ByteArrayOutputStream doInBackground(String... params) {
			ByteArrayOutputStream receivedFileByteArray = null;
			JsonObject patientImg = new JsonObject();
			// The ids are parsed back to ints before the try block below, so a string that is not
			// an integer is not caught by it.
			patientImg.addProperty("clinic_id",
					Integer.parseInt(params[2]));
			patientImg.addProperty("doctor_id",
					Integer.parseInt(params[3]));
			patientImg.addProperty("PDFName", params[4]);
			
			patientImg.addProperty("source",3);
			if (StringUtils.isNotBlank(params[5]))
				patientImg.addProperty("Remark", params[5]);
			
			// The same id slot becomes patientID for vaccination prints and torvovel_visit_id
			// otherwise.
			if(_vaccinationPrint)
			{
				patientImg.addProperty("patientID",
						Integer.parseInt(params[1]));

			}
			else
			{
				patientImg.addProperty("torvovel_visit_id",
						Integer.parseInt(params[1]));
				patientImg.addProperty("multiVisitPrint",_multiVisitPrint);

			}
			// Any failure in the request is printed and leaves the result null, which
			// onPostExecute reports as a problem generating the PDF.
			try {
				receivedFileByteArray = HttpConnectionClass
						.serverResponseInByteArray(
								patientImg.toString(),
								"https://server.example/RestEasy/multimediaServices/downLoadPrescription",
								_context,
								"com.torvovel.EvMob.FetchPatientImageProgressBar.Progress",
								"com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return receivedFileByteArray;
		}

		protected void onPostExecute(ByteArrayOutputStream result) {
			try {
				// A null or zero-length body counts as failure, and only a non-empty body is
				// written to disk.
				if (result != null && result.size() > 0) {
					if (ringProgressDialog == null) {
						Toast.makeText(_context, "Downloading PDF Please Wait",
								Toast.LENGTH_SHORT).show();
					}
					File f = null;
			        if(_vaccinationPrint){
			        	String rxPDFDir=ConstantDef.VACCINATION_PDF_LOCATION;
			    		f = new File(_context.getExternalFilesDir(null),
			    				rxPDFDir);
						// Helper.delete is given the whole vaccination folder path, not just the
						// file. mkdirs below recreates the folder if it is missing afterwards.
						if (f.exists())
							Helper.delete(f.getAbsolutePath(),
									_context);
			        }else{
			        	String rxPDFDir=ConstantDef.RX_PDF_LOCATION;
						f = new File(_context.getExternalFilesDir(null),
								rxPDFDir);
			        }
			      
					if (!f.exists()) {
						f.mkdirs();
					}

					// The file is saved under pdfName, so for prescriptions a later first or third
					// constructor finds this file under RX_PDF_LOCATION and skips the request.
					File responsePDF = new File(f, pdfName);

					// try-with-resources closes the stream before the callback is given the path.
					// A write failure jumps to the outer catch.
					try (FileOutputStream out = new FileOutputStream(responsePDF)) {
						out.write(result.toByteArray());
					}
					onPdfDownload(responsePDF.getAbsolutePath());
					if (ringProgressDialog != null
							&& ringProgressDialog.isShowing()) {
						ringProgressDialog.dismiss();
					}
				} else {
					if (ringProgressDialog != null
							&& ringProgressDialog.isShowing()) {
						ringProgressDialog.dismiss();
					}
					Toast.makeText(_context,
							"Some problem in generating PDF", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				// Any exception here, including one from writing the file or from the callback,
				// dismisses the dialog and shows a download error instead of propagating.
				ex.printStackTrace();
				if (ringProgressDialog != null
						&& ringProgressDialog.isShowing()) {
					ringProgressDialog.dismiss();
				}
				Toast.makeText(_context, "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	/**
	 * Only the String overload is called in this class.
	 */
	public abstract void onPdfDownload(BroadcastReceiver receiver);

	/**
	 * Receives the absolute path of either the cached PDF or the newly written one.
	 */
	public abstract void onPdfDownload(String receiver);

}
