// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: no ad is fetched.
package com.google.android.gms.ads;

/** Told how a load went; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
