/*
 * Answers the Android account manager for this account type without doing any work. addAccount and
 * confirmCredentials return null, and every other request throws UnsupportedOperationException:
 * editing properties, auth tokens and their labels, credential updates and feature checks.
 */
package com.valsaro.digits.accountmanager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * The authenticator of the app's contacts-sync account. The account is created by the app
 * itself (UCCAccountManager), so the system's add/confirm/token requests get no result and
 * no credentials ever leave the app.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * The context only goes to the framework base class; nothing here keeps it.
     */
    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Throwing here makes any caller that asks to edit this account type's properties fail
        // instead of receiving a Bundle.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Under the AbstractAccountAuthenticator contract, a null Bundle means the result comes
        // back through response; this method passes nothing to it.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // No auth token is ever produced here; every request for one ends in this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
