/*
 * Adds an Audience Network banner 50 dp tall to the given layout and starts loading it. It takes
 * the id from the in-memory Constant.bannerIds, not from the saved value.
 */
package com.welrofen.generalknowledgebook;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * The last step of the banner chain: an Audience Network banner for the stored banner id.
 */
public class FacebookAds {
    public static void showBannerAds(LinearLayout adViewLayout, Context context) {
        AdView adView = new AdView(context, Constant.bannerIds, AdSize.BANNER_HEIGHT_50);
        adViewLayout.addView(adView);
        adView.loadAd();
    }
}
