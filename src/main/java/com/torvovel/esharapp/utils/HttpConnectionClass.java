package com.torvovel.esharapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Server calls whose answer is read as raw bytes (pictures, PDFs, large JSON lists).
 */
public class HttpConnectionClass {

    /**
     * PUTs the JSON body to the URL and returns the whole answer. With a context and a progress
     * action, the percentage read so far is broadcast (extra "progress") under the custom action
     * (or the progress action when there is none).
     */
    public static ByteArrayOutputStream serverResponseInByteArray(String json, String url, Context context,
                                                                  String progressAction, String customAction) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(120000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            OutputStream os = connection.getOutputStream();
            os.write(json.getBytes(StandardCharsets.UTF_8));
            os.close();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            long total = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long read = 0;
            int count;
            int lastPercent = -1;
            while ((count = in.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
                read += count;
                if (context != null && progressAction != null && total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Intent progress = new Intent(customAction != null ? customAction : progressAction);
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", percent);
                        progress.putExtras(bundle);
                        context.sendBroadcast(progress);
                    }
                }
            }
            in.close();
            return baos;
        } finally {
            connection.disconnect();
        }
    }
}
