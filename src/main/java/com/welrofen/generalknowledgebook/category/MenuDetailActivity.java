/*
 * Shows one menu entry: its title and HTML description come from the launching intent's extras,
 * and the title and body fonts are picked from the language in Constant.getLanguage. Copy and
 * share buttons both send the same text, made of the app name, a store link built from the package
 * name and whatever txtMessage shows at click time. The ad slot is filled in a chain:
 * showBannerAds tries a Google banner; if that fails, showFBNativeAds tries a Facebook native
 * banner rendered by inflateAd; if that also fails, FacebookAds.showBannerAds takes over the same
 * cleared layout.
 */
package com.welrofen.generalknowledgebook.category;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welrofen.generalknowledgebook.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailActivity extends AppCompatActivity {

    private String menuName;
    TextView txtMessage;
    private String menuDescription;
    private ImageView ivShare;
    private ImageView ivCopy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail);
        showBannerAds(findViewById(R.id.adView));
        Bundle bundle = getIntent().getExtras();
        // Both fields are read only when the "menuName" key is present; otherwise they stay null
        // and are still passed to the header and to Constant.fromHtml below.
        if (bundle != null && bundle.containsKey("menuName")) {
            menuName = bundle.getString("menuName");
            menuDescription = bundle.getString("menuDescription");
        }
        ivCopy = findViewById(R.id.ivCopy);
        // Square icon sized to a tenth of the screen width, e.g. 1080 px wide gives 108 x 108 px;
        // Constant.screenWidth must already be set or the icon gets size 0.
        ivCopy.getLayoutParams().width = Constant.screenWidth / 10;
        ivCopy.getLayoutParams().height = Constant.screenWidth / 10;
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtMessage is assigned further down in onCreate, but a click can only arrive
                // after onCreate returns, so it is set by then. Any failure here is silently
                // dropped and no toast is shown.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label",
                            getString(R.string.app_name)
                                    + ", To Download the App click the below link"
                                    + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName()
                                    + "\n" + "\n" + txtMessage
                                    .getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MenuDetailActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });

        ivShare = findViewById(R.id.ivShare);
        ivShare.getLayoutParams().width = Constant.screenWidth / 10;
        ivShare.getLayoutParams().height = Constant.screenWidth / 10;

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                // Same text as the clipboard copy, so a change to the message format belongs in
                // both listeners.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                        + ", To Download the App click the below link"
                        + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName()
                        + "\n" + "\n" + txtMessage
                        .getText().toString());
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        TextView txtHeader = findViewById(R.id.txtHeader);
        // Header height is a twelfth of the screen height, e.g. 1920 px gives 160 px.
        txtHeader.getLayoutParams().height = Constant.screenHeight / 12;
        txtHeader.setTypeface(Constant.font, Typeface.BOLD);
        txtHeader.setSelected(true);
        txtHeader.setSingleLine(true);
        txtHeader.setEllipsize(TextUtils.TruncateAt.END);
        // Only english, hindi and gujarati get a matching font; any other language keeps the bold
        // Constant.font set just above.
        if (Constant.getLanguage(this).toLowerCase().contains("english")) {
            txtHeader.setTypeface(Constant.font, Typeface.BOLD);
        } else if (Constant.getLanguage(this).toLowerCase().contains("hindi")) {
            txtHeader.setTypeface(Constant.fontHindi, Typeface.BOLD);
        } else if (Constant.getLanguage(this).toLowerCase().contains("gujarati")) {
            txtHeader.setTypeface(Constant.fontGujarati, Typeface.BOLD);
        }
        txtHeader.setText(menuName);
        txtMessage = findViewById(R.id.txtMessage);

        // Makes the body selectable, so users can long-press and copy part of it, not only the
        // full text through ivCopy.
        txtMessage.setEnabled(true);
        txtMessage.setTextIsSelectable(true);
        txtMessage.setFocusable(true);
        txtMessage.setLongClickable(true);

        // Unlike the header, no typeface is set here for an unmatched language, so the layout's
        // own font stays.
        if (Constant.getLanguage(this).toLowerCase().contains("english")) {
            txtMessage.setTypeface(Constant.font, Typeface.NORMAL);
        } else if (Constant.getLanguage(this).toLowerCase().contains("hindi")) {
            txtMessage.setTypeface(Constant.fontHindi, Typeface.NORMAL);
        } else if (Constant.getLanguage(this).toLowerCase().contains("gujarati")) {
            txtMessage.setTypeface(Constant.fontGujarati, Typeface.NORMAL);
        }
        txtMessage.setText(Constant.fromHtml(menuDescription));
    }

    /**
     * Second stage of the ad chain, reached only from showBannerAds' failure callback after the
     * layout has been cleared.
     */
    private void showFBNativeAds(final LinearLayout adViewLayout) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Constant.nativeAds);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                adViewLayout.removeAllViews();
                FacebookAds.showBannerAds(adViewLayout, MenuDetailActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad object other than the one created in this
                // call.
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
        });

        nativeBannerAd.loadAd();
    }

    /**
     * Called only from onAdLoaded. unregisterView detaches any earlier view binding before the ad
     * is bound to the newly inflated layout.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adViewLayout) {
        nativeBannerAd.unregisterView();
        // Inflated with attachToRoot false and added by hand on the next line, so the layout
        // params come from adViewLayout.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_banner_ad, adViewLayout, false);
        adViewLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the button respond to taps; the icon view is passed separately as the
        // ad icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * First stage of the ad chain; adViewLayout must be a LinearLayout because the result of
     * findViewById is cast to it at the call.
     */
    private void showBannerAds(final LinearLayout adViewLayout) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The layout is made visible only once a banner has actually loaded.
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Clears the failed banner view so the fallback native ad is the only child.
                    adViewLayout.removeAllViews();
                    showFBNativeAds(adViewLayout);
                    super.onAdFailedToLoad(i);
                }
            };
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds);
            adViewLayout.addView(mAdView);
            // With an empty ad unit id no request is sent, so neither listener callback runs and
            // the fallback chain never starts.
            if (!mAdView.getAdUnitId().equals("")) {
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(adListener);
        } catch (Exception e) {
            // On an exception the AdView may already be in the layout but no ad will be shown.
            e.printStackTrace();
        }
    }
}
