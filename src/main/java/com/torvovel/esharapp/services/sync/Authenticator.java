/*
 * Answers AccountManager for one account type without any server round trip. addAccount makes sure
 * an account of the type exists and returns its name and type. getAuthToken hands back that
 * account's stored password as the token. hasFeatures accepts every feature list, so any account
 * of the type matches a features lookup, while the credential-editing operations offer no flow.
 */
package com.torvovel.esharapp.services.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the account type "com.torvovel.esharapp.services.sync". The app keeps its
 * credentials itself (LoginActivity and the registration screens add the account with
 * addAccountExplicitly); this authenticator only hands them back to AccountManager callers such as
 * MainActivity's getAuthTokenByFeatures. Without an account yet, addAccount adds the device account
 * the sync adapter runs under, so that start-up can go on to SessionManager.checkLogin.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    public static final String ACCOUNT_TYPE = "com.torvovel.esharapp.services.sync";

    /**
     * Used by AccountManager.get in both addAccount and getAuthToken.
     */
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        // Reuses the first account of the type when one exists; otherwise it names a new one after
        // the app's package.
        Account account = accounts.length > 0 ? accounts[0] : new Account(mContext.getPackageName(), ACCOUNT_TYPE);
        if (accounts.length == 0) {
            // Stored with an empty password and no user data; a repeated call finds this account
            // and adds nothing.
            accountManager.addAccountExplicitly(account, "", null);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // Answering with the name and type rather than an intent gives the caller the account at
        // once, with no screen shown.
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // The password stored with the account is returned unchanged as the token.
        result.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(mContext).getPassword(account));
        return result;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Always true, whatever features were asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Property editing is not supported, and callers get this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }
}
