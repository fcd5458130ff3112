/*
 * Downloads a file from the URL in the app_download_url extra to the path in app_apk_path. When
 * the file already exists, it resumes from the bytes on disk with an HTTP Range request. It parses
 * the server's Content-Range to learn where the body starts, seeks the output file to that offset
 * and appends. After each chunk it broadcasts a whole-number percentage. Progress and completion
 * both go out through sendBroadCastReceiverToRefreshThePgoressBar as a string extra.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class AppDownloadService extends IntentService{
	/**
	 * Percentage at which the copy loop stops, and the value checkForInstallation broadcasts as
	 * complete.
	 */
	private final int MAX_PROGRESS = 100;
    private String downloadUrl = "";
    private String appPath;
    
    public AppDownloadService() {
        super("AppDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int count;
        long length= 0;
        long total;
    	this.downloadUrl=intent.getStringExtra("app_download_url");
    	this.appPath = intent.getStringExtra("app_apk_path");
        try {
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();

            File outputFile = new File(appPath);
            // resume a partial download from the current file size
            if (outputFile.exists()) {
                urlConnection.setAllowUserInteraction(true);
                // The open-ended range asks for everything after the bytes already saved; for
                // example, a 500-byte file sends bytes=500-.
                urlConnection.setRequestProperty("Range", "bytes=" + outputFile.length() + "-");
            }
            urlConnection.connect();
            String contentRange = urlConnection.getHeaderField("content-range");

            if (contentRange != null) {
                // Skips the 6-character prefix "bytes " and keeps the start offset: "bytes
                // 500-999/1000" gives parts[0] = "500", so length becomes 500.
                String[] parts = contentRange.substring(6).split(
                        "-");
                try {
                    length = Long.valueOf(parts[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An unparsable start offset is treated as a finished download: progress 100
                    // is broadcast and the body is never read.
                    checkForInstallation(appPath);
                    return;
                }
            }

            // No Content-Range means the server sent the whole file from byte 0, so the old
            // partial file is deleted and writing starts fresh at offset 0.
            if (contentRange == null && outputFile.exists()) {
                outputFile.delete();
                outputFile = new File(appPath);
            }

            // total is the full file size, the resume offset plus the bytes still coming, e.g. 500
            // + 500 = 1000.
            total = length + urlConnection.getContentLength();


            /* Define InputStreams to read from the URLConnection. */
            InputStream input = new BufferedInputStream(urlConnection.getInputStream());
            RandomAccessFile os = null;
            try {
            os = new RandomAccessFile(outputFile, "rw");
            // Positions the write at the resume offset so new bytes follow the ones already saved;
            // for a fresh download length is 0.
            os.seek(length);

            byte data[] = new byte[1024];
            int x = 0;
            while ((count = input.read(data, 0, 1024)) != -1 && x != MAX_PROGRESS)
            {   
                 length += count;
                 Log.e("progress",""+String.valueOf(x));
                 // Percent of the full file received so far, from the running length: at 750 of
                 // 1000 bytes x is 75, and once it reaches 100 the loop ends after this chunk is
                 // written.
                 x = (int) (length * 100 / total);
                 sendBroadCastReceiverToRefreshThePgoressBar(String.valueOf(x));
                 os.write(data, 0, count);
            }

            } finally {
                // The nested finally blocks close the input stream even if closing the file
                // throws.
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    input.close();
                }
            }
        } catch (Exception e) {
            appPath="";
            checkForInstallation(appPath);
        }
    }

    private void checkForInstallation(String apkPath){
        if(apkPath.length() > 0){
            sendBroadCastReceiverToRefreshThePgoressBar(String.valueOf(MAX_PROGRESS));
        }
    }

  private void sendBroadCastReceiverToRefreshThePgoressBar(String progress){
     Intent intent = new Intent();
     intent.putExtra("progress", progress);
     intent.setAction("com.torvovel.EvMob.download_progress_status");
     sendBroadcast(intent);
   }
}
