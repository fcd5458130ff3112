package com.torvovel.esharapp.services.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that exposes the {@link Authenticator} to the system's AccountManager.
 */
public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
