/*
 * Stand-in for the Google Mobile Ads SDK, which cannot run without Google Play services.
 * It shows a plain grey banner and loads nothing.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
