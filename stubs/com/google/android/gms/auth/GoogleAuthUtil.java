/*
 * Stand-in for the Google Play services token source that GoogleAccountCredential calls. It
 * hands out a plain bearer token for the signed-in account; no Google server is asked.
 */
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account");
        }
        return "stand-in-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
