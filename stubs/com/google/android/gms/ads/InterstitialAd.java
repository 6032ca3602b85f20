// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. show() of a filled load reports it opened, then closed. */
public class InterstitialAd {
    private static int shown;
    private final AdLoad load = new AdLoad();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    /** For tests: how many interstitials have been shown. */
    public static int getShownCount() {
        return shown;
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        load.start();
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    public void show() {
        if (!load.loaded) {
            return;
        }
        load.loaded = false;
        shown++;
        load.listener.onAdOpened();
        // Closes at once, whereas in the SDK onAdClosed waits until the user dismisses the ad.
        load.listener.onAdClosed();
    }
}
