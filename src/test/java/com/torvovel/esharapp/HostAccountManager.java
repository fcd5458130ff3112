/*
 * Gives tests one account store per application and a working getAuthTokenByFeatures. The
 * constructor decides which AccountManager holds the state: the first one made for an application
 * keeps the fields its superclass set up, and each later one takes over those fields, so the
 * accounts, tokens and user data are shared. getAuthTokenByFeatures runs its work on the main
 * looper. That work binds the authenticator, has it add an account when the type has none, and
 * asks it for a token. Answers and failures go into a Result, which is both the authenticator's
 * response and the caller's future. The callback is then posted with that Result.
 */
package com.torvovel.esharapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/**
 * The host's account manager for getAuthTokenByFeatures, which Robolectric's ShadowAccountManager
 * lacks: like the system service, it binds the authenticator service that the app's manifest
 * declares, asks it to add an account when there is none of the type, then for the account's token,
 * and posts the result to the caller's callback on the main thread. As on a device, where every
 * AccountManager talks to the one system service, all of the app's AccountManagers (one per
 * context) share one set of accounts, tokens and user data.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {
    /**
     * The application whose first AccountManager became the shared one; a different application,
     * as in a new test, makes the next manager the shared one again.
     */
    private static Application serviceOf;
    /**
     * The first shadow made for serviceOf; every later AccountManager of that application takes
     * its state from this one.
     */
    private static HostAccountManager service;

    @Implementation
    protected void __constructor__(Context context, IAccountManager manager) {
        super.__constructor__(context, manager);
        Application app = RuntimeEnvironment.getApplication();
        // The first constructor call for an application records itself and keeps the state its
        // superclass constructor just set up.
        if (serviceOf != app) {
            serviceOf = app;
            service = this;
            return;
        }
        // Each instance field declared by ShadowAccountManager is set to the shared shadow's
        // object, so later managers read and change the same objects. Static fields are skipped,
        // and fields of this class or of ShadowAccountManager's superclasses are not carried over.
        for (Field state : ShadowAccountManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(state.getModifiers())) {
                state.setAccessible(true);
                try {
                    state.set(this, state.get(service));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // One Result serves as the authenticator's response and as the returned future. On the
        // main thread it is filled before it is returned; from another thread it is filled only
        // when the main looper runs the posted task.
        Result result = new Result();
        Runnable ask = () -> {
            try {
                IAccountAuthenticator authenticator = bind(accountType);
                // An account is added only when none of the type exists; with one already present
                // the authenticator is asked for its token straight away.
                if (getAccountsByType(accountType).length == 0) {
                    authenticator.addAccount(result, accountType, authTokenType, features,
                            addAccountOptions == null ? new Bundle() : addAccountOptions);
                }
                // Queried again so an account stored by addAccount is seen; if there is still
                // none, no token is asked for and getResult throws for want of a bundle.
                Account[] accounts = getAccountsByType(accountType);
                if (accounts.length > 0) {
                    // The first account of the type is used; the features reach addAccount only.
                    // getAuthToken's bundle replaces any bundle addAccount reported.
                    authenticator.getAuthToken(result, accounts[0], authTokenType,
                            getAuthTokenOptions == null ? new Bundle() : getAuthTokenOptions);
                }
            } catch (Exception e) {
                // A failure in binding or in either authenticator call is kept for getResult
                // rather than thrown to the caller, and the callback still runs.
                result.error = e;
            }
            if (callback != null) {
                // The callback goes to the given handler's looper, or to the main looper when no
                // handler is given. It is posted even when the work already runs there, so it
                // never runs inside this call.
                new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> callback.run(result));
            }
        };
        // the system service answers callers on any thread; the authenticator is bound on the main one
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ask.run();
        } else {
            new Handler(Looper.getMainLooper()).post(ask);
        }
        return result;
    }

    private static IAccountAuthenticator bind(String accountType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before binding so that an authenticator checking its caller for this permission
        // accepts the calls.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent intent = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        // The first service in the app's own package that matches the authenticator action is
        // built afresh on each call; accountType only names the failure when none matches.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            Service service = Robolectric.buildService(cls, intent).create().get();
            return IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
        }
        throw new IllegalStateException("no authenticator for " + accountType);
    }

    /** The authenticator's answer, as the caller's future. */
    private static final class Result extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        /**
         * The last bundle an authenticator call reported; it stays null until one does.
         */
        Bundle bundle;
        Exception error;

        @Override
        public void onResult(Bundle value) {
            bundle = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // The numeric code is dropped; only the message reaches the exception.
            error = new android.accounts.AuthenticatorException(message);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is always refused, and isCancelled always answers false.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            // Reports done even when a posted request has not run yet.
            return true;
        }

        @Override
        public Bundle getResult() throws android.accounts.AuthenticatorException {
            // With neither a bundle nor an error, the exception has a null cause.
            if (error != null || bundle == null) {
                throw new android.accounts.AuthenticatorException(error);
            }
            return bundle;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws android.accounts.AuthenticatorException {
            // The timeout is ignored; the result is read at once.
            return getResult();
        }
    }
}
