/*
 * Stand-in for the Google Play services token source that GoogleAccountCredential calls. It
 * hands out a plain bearer token for the signed-in account; no Google server is asked.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
