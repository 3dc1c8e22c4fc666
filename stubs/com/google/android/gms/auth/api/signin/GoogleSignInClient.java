/*
 * Stand-in for Google sign-in, which cannot run without Google Play services. The sign-in
 * intent opens nothing; a result that carries an account name (AccountManager.KEY_ACCOUNT_NAME)
 * signs that account in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
