/*
 * Downloads one original chat image by its id into a local file, and tracks its status in the
 * database around the transfer. The status is set to downloading before the request, replaced by
 * the file path after the write, and reset to not downloaded on any failure. Each step sends a
 * local broadcast so the chat list can refresh.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DownloadImagesForChat extends IntentService {
    public DownloadImagesForChat(){
        super("DownloadImagesForChat");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean flagValue = true;
        String flag = "abc";
        Bundle bundle = intent.getExtras();
        // Reads the three values from the extras. A missing "Image" value makes the equals call
        // below throw, which resets the status in the catch.
        String originalVideoId = (String) bundle.get("originalVideoID");
        String originalPathFileName = (String) bundle.get("originalPathFileName");
        String imageType = (String) bundle.get("Image");
        DbHelper helper = DbHelper.getInstance(getBaseContext());
        try{
            // The status is set before the network call, so the broadcast right after it can show
            // the item as downloading.
            helper.updateImageStatusInDB(originalVideoId, ChatMessages.downloadingStatus);
            sendBroadcastToUpdateChatList(flag, flagValue);
            JsonObject obj = new JsonObject();
            obj.addProperty("original_image_id",originalVideoId);
            // No progress actions are passed, so this transfer sends no progress broadcasts.
            ByteArrayOutputStream baos = HttpConnectionClass.serverResponseInByteArray(obj.toString(), "https://ht2.server.example/RestEasy/multimediaServices/downLoadOriginalImage", getBaseContext(), null, null);
            FileOutputStream fos = null;
            File image = null;
            // The file is created with 2 when the type is "pdf" and with 0 for any other type.
            if (imageType.equals("pdf")) {
                 image = Helper.createImageFile(originalPathFileName, 2);
            }else {
                image = Helper.createImageFile(originalPathFileName, 0);
            }
            fos = new FileOutputStream(image);
            try {
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
            // The path is stored only after the bytes have been fully written and the stream
            // closed.
            helper.updateImageUrlInDB(originalVideoId, image.getAbsolutePath(), imageType);
            sendBroadcastToUpdateChatList(flag, flagValue);
        }catch (Exception e){
            helper = DbHelper.getInstance(getBaseContext());
            // Any failure, including a failed write, puts the status back to not downloaded so the
            // item can be requested again.
            helper.updateImageStatusInDB(originalVideoId, ChatMessages.notDownloadedStatus);
            sendBroadcastToUpdateChatList(flag, flagValue);
            e.printStackTrace();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers registered in this app for
     * "msg-to-update-chatlist". Every caller here passes the same two values.
     */
    private void sendBroadcastToUpdateChatList(String flag, boolean flagValue){
        Intent intent = new Intent("msg-to-update-chatlist");
        intent.putExtra("message", flag);
        intent.putExtra("position", flagValue);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
