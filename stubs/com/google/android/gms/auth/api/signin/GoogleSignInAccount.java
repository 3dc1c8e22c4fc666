/*
 * Stand-in for Google sign-in, which cannot run without Google Play services. The sign-in
 * intent opens nothing; a result that carries an account name (AccountManager.KEY_ACCOUNT_NAME)
 * signs that account in.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
