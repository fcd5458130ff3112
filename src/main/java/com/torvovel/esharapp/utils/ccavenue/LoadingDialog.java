package com.torvovel.esharapp.utils.ccavenue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog shown while a request runs.
 */
public class LoadingDialog {

    private static ProgressDialog progressDialog;

    /** Shows the dialog with the message (or changes the message of the one already shown). */
    public static void showLoadingDialog(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public static void cancelLoading(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /** True while the dialog is shown. */
    public static boolean isRunning(Activity activity) {
        return progressDialog != null && progressDialog.isShowing();
    }
}
