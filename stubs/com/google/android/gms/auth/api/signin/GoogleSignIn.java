/*
 * Stand-in for Google sign-in, which cannot run without Google Play services. The sign-in
 * intent opens nothing; a result that carries an account name (AccountManager.KEY_ACCOUNT_NAME)
 * signs that account in.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new IllegalStateException("No account in the sign-in result"));
        }
        return Tasks.forResult(new GoogleSignInAccount(name));
    }
}
