/*
 * Downloads the thumbnails of a patient's documents in a single pass, with upload_feature_flag set
 * to true. It writes missing thumbnail files to local storage, persists each item with the
 * service's context, and records the sync time under "multiMediaModule". It broadcasts the item
 * count, then 105 on both success and failure, and finally a request to refresh the images.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadPatientAllThumbNailService extends IntentService {
    private Context _context = this;

    public DownLoadPatientAllThumbNailService(){
        super("DownLoadPatientAllThumbNailService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("onHandleIntent::::");
        // A null extras bundle throws here, outside the try, so neither the progress broadcasts
        // nor the refresh broadcast are sent.
        Integer patientID= intent.getExtras().getInt("patientID");
        JsonObject obj  = new JsonObject();
        obj.addProperty("ptid", patientID);
        obj.addProperty("doctorID",0);
        obj.addProperty("ptc",0);
        // The HTTP helper receives the same progress action strings that
        // sendBroadCastReceiverToRefreshThePgoressBar uses.
        obj.addProperty("upload_feature_flag", ConstantDef.TRUE_CONSTANT);
        try{
            DbHelper helper = DbHelper.getInstance(getBaseContext());
            ByteArrayOutputStream outputStream = HttpConnectionClass.serverResponseInByteArray(obj.toString(), "https://ht2.server.example/RestEasy/multimediaServices/patientDocumentThumbnails", getBaseContext(), "com.torvovel.EvMob.FetchPatientImageProgressBar.Progress", "com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
            String result = outputStream.toString();
            // An empty body skips storing and the sync-time update, but the 105 and refresh
            // broadcasts are still sent.
            if(result != null && !result.trim().equalsIgnoreCase("")){
                Gson gson = new Gson();
                JSONObject mainObj = new JSONObject(result);
                JSONArray jArray = mainObj.getJSONArray("patientList");
                // five minutes before the server's sync time
                long lastSynchronizationTimeFromServer= (mainObj.getLong("last_synchronized_time_from_server")-300000);
                sendBroadCastReceiverToRefreshThePgoressBar(101, jArray.length());
                boolean radarDoctorUpdationRequired = false;
                for(int i=0;i<jArray.length();i++){
                    MultiMediaVO document = gson.fromJson(jArray.getJSONObject(i).toString(), MultiMediaVO.class);
                    // Every downloaded item is marked with upload-by value 1.
                    document.setImageUploadBy(1);
                    document.setLastSyncTimeFromServer(lastSynchronizationTimeFromServer);
                    // The bundled pdf_icon is used as a PNG only when the server sent no bytes,
                    // the original and thumbnail ids match, and the result id is not
                    // "thumbnail_not_generated". A null result id throws and ends the loop.
                    if(!document.getInestigationResultDataId().equals("thumbnail_not_generated") && document.getThumbNailImageInByteFormat() == null && document.getOrignalVideoId()!= null && document.getOrignalVideoId().equals(document.getThumbnailDataId())){
                        Drawable myDrawable = getBaseContext().getResources().getDrawable(R.drawable.pdf_icon);
                        Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
                        ByteArrayOutputStream strem = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, strem);
                        document.setThumbNailImageInByteFormat(strem.toByteArray());
                    }
                    if(document.getThumbNailImageInByteFormat() != null){
                        File imageFile = Helper.getPath(document.getThumbNailPathFileName(), 0);
                        // A file is written only when none exists yet. Otherwise the existing
                        // file's path is recorded and the new bytes are not written.
                        if(!imageFile.exists()){
                            File image = Helper.createImageFile(document.getThumbNailPathFileName(), 0);
                            FileOutputStream fos = new FileOutputStream(image);
                            try {
                                fos.write(document.getThumbNailImageInByteFormat());
                            } finally {
                                fos.close();
                            }
                            document.setThumbNailImagePath(image.getAbsolutePath());
                        }else{
                            document.setThumbNailImagePath(imageFile.getAbsolutePath());
                        }
                    }
                    // One matching doctor and clinic pair is enough to set the flag for the
                    // refresh after the loop.
                    if(helper.isDoctorExists(document.getDoctorID(), document.getClinicID())){
                        if(!radarDoctorUpdationRequired){
                            radarDoctorUpdationRequired = true;
                        }
                    }
                    document.setPatientSqlLiteID(0);
                    // This overload also receives the service itself as a context.
                    helper.persisitPtInvestigationResult(_context, document, true);
                }
                // Runs only when every item has been stored without an exception. Example: a
                // server value of 1,000,000 ms is stored as 700,000.
                helper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientID, lastSynchronizationTimeFromServer, "multiMediaModule");
                if(radarDoctorUpdationRequired){
                   Helper.getRadarDoctors(getApplicationContext());
                }
            }
            sendBroadCastReceiverToRefreshThePgoressBar(105, null);
        }catch(Exception e){
            e.printStackTrace();
            sendBroadCastReceiverToRefreshThePgoressBar(105, null);
        }
        // Sent after the 105 progress event on every path that reaches the try.
        sendBroadCastReceiverToRefreshPatientImages();
    }

    private void sendBroadCastReceiverToRefreshPatientImages() {
        Intent sendIntent = new Intent("com.torvovel.EvMob.FetchPatientImage.Progress");
        sendIntent.setAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
        sendBroadcast(sendIntent);
    }

    /**
     * When the count is null, only the progress value is put in the extras.
     */
    private void sendBroadCastReceiverToRefreshThePgoressBar(int progress, Integer totalNumberofItemSizeToDownLoad) {
        Intent sendIntent = new Intent("com.torvovel.EvMob.FetchPatientImageProgressBar.Progress");
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        if(totalNumberofItemSizeToDownLoad != null){
            bundle.putInt("totalNumberofDownLoadedItem",totalNumberofItemSizeToDownLoad);
        }
        sendIntent.putExtras(bundle);
        sendIntent.setAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
        sendBroadcast(sendIntent);
    }
}
