/*
 * Stand-in for the Google Play services token source that GoogleAccountCredential calls. It
 * hands out a plain bearer token for the signed-in account; no Google server is asked.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
