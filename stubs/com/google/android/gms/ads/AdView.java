// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner; it stays empty, as no ad is fetched. */
public class AdView extends FrameLayout {
    private final AdLoad load = new AdLoad();
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    // Only the standard banner is used, and nothing is drawn, so the size changes nothing.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    /**
     * Skips the SDK's check that size and unit ID are set before loading.
     */
    public void loadAd(AdRequest adRequest) {
        load.start();
    }
}
