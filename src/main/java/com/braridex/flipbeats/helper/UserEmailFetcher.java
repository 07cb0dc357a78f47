package com.braridex.flipbeats.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the e-mail address of the device's Google account.
 */
public class UserEmailFetcher {

    public static final String ACCOUNT_TYPE = "com.google";

    /**
     * Returns the first Google account's name, or null when there is none or the accounts cannot
     * be read (GET_ACCOUNTS not granted).
     */
    public static String getEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            if (accounts != null && accounts.length > 0) {
                return accounts[0].name;
            }
        } catch (SecurityException e) {
            String error = "-- getEmail : " + e.getMessage();
        }
        return null;
    }
}
