package com.torvovel.esharapp.smsmodule;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Helper for the SMS retriever's app hash (the verification SMS is addressed to this app by it).
 * MobileVerificationActivity only creates it; nothing reads a hash from it in this app.
 */
public class AppSignatureHelper_DO_Not_Delete extends ContextWrapper {

    public AppSignatureHelper_DO_Not_Delete(Context context) {
        super(context);
    }
}
