/*
 * Copies the database file byte for byte inside onCreate and reports the outcome in a single
 * padded TextView; nothing is kept between runs.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.torvovel.esharapp.utils.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hidden screen of the About page (version tapped 7 times): copies the app's database to the
 * app's Downloads folder and shows where the copy went.
 */
public class ExportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // 16 density-independent pixels turned into pixels, e.g. 32 px on a screen of density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);

        File database = getDatabasePath(GlobalConfig.DBNAME);
        // The copy keeps the database file's name and goes into the app-specific external
        // Downloads directory; a file already there is overwritten.
        File target = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), database.getName());
        try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8 KB at a time until read returns -1 at end of file; only the bytes actually
            // read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            message.setText("Database exported to " + target.getAbsolutePath());
        } catch (IOException e) {
            message.setText("Export failed: " + e.getMessage());
        }
    }
}
