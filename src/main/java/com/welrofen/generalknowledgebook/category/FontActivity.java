/*
 * Language picker: each of three buttons, drawn in its language's typeface from Constant, stores a
 * language key with Constant.setLanguage, opens MainActivity and finishes. One ad slot is filled
 * by a cascade. A Google banner with the stored banner id loads first. If it fails, a Facebook
 * native banner with the stored native id takes its place, and if that errors,
 * FacebookAds.showBannerAds takes over the slot.
 */
package com.welrofen.generalknowledgebook.category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrofen.generalknowledgebook.Constant;
import com.welrofen.generalknowledgebook.FacebookAds;
import com.welrofen.generalknowledgebook.MainActivity;
import com.welrofen.generalknowledgebook.R;

import java.util.ArrayList;
import java.util.List;

public class FontActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        // showBannerAds takes a LinearLayout, so the adView element in the layout must be one; any
        // other view type would throw ClassCastException here.
        showBannerAds(findViewById(R.id.adView));
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        Button btnEnglish = findViewById(R.id.btnEnglish);
        btnEnglish.setTypeface(Constant.font, Typeface.BOLD);
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key contains the substring that SplashScreen.Init looks for, so the next
                // launch styles its title in the matching font.
                Constant.setLanguage(FontActivity.this, "english");
                Intent i = new Intent(FontActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        Button btnHindi = findViewById(R.id.btnHindi);
        btnHindi.setTypeface(Constant.fontHindi, Typeface.BOLD);
        btnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setLanguage(FontActivity.this, "hindi");
                Intent i = new Intent(FontActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        Button btnGujarati = findViewById(R.id.btnGujarati);
        btnGujarati.setTypeface(Constant.fontGujarati, Typeface.BOLD);
        btnGujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setLanguage(FontActivity.this, "gujarati");
                Intent i = new Intent(FontActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Loads a Facebook native banner for the slot. onAdLoaded ignores callbacks for any other ad
     * object, and onError clears the slot before handing it to FacebookAds.showBannerAds.
     */
    private void showFBNativeAds(final LinearLayout adViewLayout) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(FontActivity.this, Constant.nativeAds);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adViewLayout.removeAllViews();
                FacebookAds.showBannerAds(adViewLayout, FontActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd, adViewLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Unregisters any earlier view binding and inflates fb_native_banner_ad without attaching it,
     * then adds it to the slot. The AdChoices view goes first in its container, and the text
     * fields are filled from the ad.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adViewLayout) {
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(FontActivity.this);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, adViewLayout, false);
        adViewLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(FontActivity.this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // The button keeps its place in the layout but turns INVISIBLE when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable, and the icon
        // view is handed over for the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    private void showBannerAds(final LinearLayout adViewLayout) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adViewLayout.removeAllViews();
                    showFBNativeAds(adViewLayout);
                    super.onAdFailedToLoad(i);
                }
            };
            // The AdView is added to the slot before loading. onAdLoaded makes the slot visible,
            // and onAdFailedToLoad clears it so the Facebook fallback starts from an empty
            // container.
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds);
            adViewLayout.addView(adView);
            // With an empty banner id nothing is loaded, so the empty AdView stays in the slot and
            // no fallback runs.
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }
            adView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
