/*
 * Launch screen that sizes its icon and title from the display width and styles the title for the
 * stored language. After a half-second delay it posts app details to an ad-list endpoint when a
 * network is available. A "success" reply stores the returned ad ids in Constant and persists
 * them, and an "update" reply shows a blocking dialog. Any other status, a parse failure, a
 * request error or no network falls back to the ids saved earlier. Both forward paths pick
 * FontActivity when the stored language is "NA" and MainActivity otherwise, try a Google
 * interstitial, then a Facebook one, and finally start that screen and finish.
 */
package com.welrofen.generalknowledgebook;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welrofen.generalknowledgebook.category.FontActivity;
import com.welrofen.generalknowledgebook.permissionhelper.ActivityManagePermission;
import com.welrofen.generalknowledgebook.permissionhelper.PermissionResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends ActivityManagePermission {

    /**
     * Long version code as decimal text, sent as version_code in the ad-list request; Init sets
     * it, and sets "1" if the package lookup fails.
     */
    private String versionCode = "";
    /**
     * Sent as gcm_id in the request body; this class never assigns it beyond this initial value.
     */
    private String GCM_ID = "";

    /**
     * True only while the activity is started and not paused or stopped; the ad load callbacks
     * check it before calling show() and otherwise navigate on without showing the ad.
     */
    private boolean canLoadInterstitial = true;

    /**
     * Kept in a field so onDestroy can stop the queue that getID created.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // All startup work runs only after the permission helper reports INTERNET as granted. A
        // permanent denial opens the app settings screen instead, and a plain denial leaves the
        // splash showing.
        askCompactPermissions(new String[]{Manifest.permission.INTERNET}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Init();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
                openSettingsApp(SplashScreen.this);
            }
        });
    }

    /**
     * Fills Constant with the three typefaces and the screen size, which this screen and later
     * screens read, so it must run before any ad or navigation step.
     */
    private void Init() {
        Constant.font = Typeface.createFromAsset(getAssets(), Constant.fontName);
        Constant.fontHindi = Typeface.createFromAsset(getAssets(), Constant.fontNameHindi);
        Constant.fontGujarati = Typeface.createFromAsset(getAssets(), Constant.fontNameGujarati);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Constant.screenWidth = displayMetrics.widthPixels;
        Constant.screenHeight = displayMetrics.heightPixels;
        ImageView ivIcon = findViewById(R.id.ivIcon);
        // The icon becomes a square half the screen width; for example, a 1080 px wide display
        // gives 540 x 540.
        ivIcon.getLayoutParams().width = Constant.screenWidth / 2;
        ivIcon.getLayoutParams().height = Constant.screenWidth / 2;
        TextView txtName = findViewById(R.id.txtName);
        // Text size is the width divided by 20, so 54 on a 1080 px display; the one-argument
        // setTextSize reads it as sp.
        txtName.setTextSize(Constant.screenWidth / 20.0F);
        // These are three independent checks for substrings of the lowercased stored language. If
        // none matches, as with the "NA" value stored before any choice, the title keeps the
        // layout's own text and font.
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("english")) {
            txtName.setTypeface(Constant.font, Typeface.BOLD);
            txtName.setText(getString(R.string.english_home));
        }
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("hindi")) {
            txtName.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtName.setText(getString(R.string.hindi_home));
        }
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("gujarati")) {
            txtName.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtName.setText(getString(R.string.gujarati_home));
        }
        try {
            // getLongVersionCode folds the major and minor version parts into one long, and
            // appending "" turns it into the string that getParams sends.
            versionCode = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0)) + "";
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "1";
            e.printStackTrace();
        }
        // The 500 ms delay keeps the splash visible briefly; the network check then chooses
        // between the online request and the offline fallback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Constant.isNetworkAvailable(SplashScreen.this)) {
                    getID();
                } else {
                    onExits();
                }
            }
        }, 500);
    }

    /**
     * Builds a non-cancelable dialog from dialog_main whose body is the server's message. Its
     * button is the only way out: it tries to open package_name as a URI with ACTION_VIEW, then
     * dismisses the dialog and finishes the activity whether or not that start worked.
     */
    private void showUpdateDialog(String message, final String package_name) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);
        txtMessage.setText(message);
        txtMessage.setGravity(Gravity.CENTER);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("Update the App");
        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Constant.font, Typeface.BOLD);
        txtOkay.setText("Update Now");
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // package_name from the server is parsed as a full URI, and any exception from
                    // startActivity, such as no app handling it, is only logged.
                    SplashScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(package_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Posts app_name, gcm_id, package_name and version_code as a form body to Constant.adListUrl,
     * then branches on the lowercased "status" field of the JSON reply.
     */
    private void getID() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.adListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    switch (responseObject.getString("status").toLowerCase()) {
                        case "success":
                            JSONObject data = responseObject.getJSONObject("data");
                            // A missing key becomes an empty string, and an empty interstitial id
                            // later makes showInterstitial skip loading and navigate at once.
                            Constant.bannerIds = data.has("banner") ? data.getString("banner") : "";
                            Constant.fullScreenIds = data.has("interstitial") ? data.getString("interstitial") : "";
                            Constant.nativeAds = data.has("native") ? data.getString("native") : "";
                            Constant.videoAds = data.has("reward_video") ? data.getString("reward_video") : "";
                            Constant.app_id = data.has("app_id") ? data.getString("app_id") : "";
                            Constant.terms = responseObject.has("terms") ? responseObject.getString("terms") : "";
                            // Persisting the ids here lets onExits reuse them on a later start
                            // that is offline or whose request fails.
                            Constant.saveAdsId(SplashScreen.this, Constant.bannerIds, Constant.fullScreenIds, Constant.nativeAds, Constant.videoAds, Constant.app_id, Constant.terms);
                            Intent intent = new Intent();
                            // "NA" is compared exactly here, unlike the lowercased substring
                            // checks in Init.
                            if (Constant.getLanguage(SplashScreen.this).equals("NA"))
                                intent.setClass(SplashScreen.this, FontActivity.class);
                            else
                                intent.setClass(SplashScreen.this, MainActivity.class);
                            intent.putExtra("isStart", true);
                            showInterstitial(intent);
                            break;
                        case "update":
                            // getString throws JSONException when package_name or message is
                            // absent, so such a reply ends in onExits rather than in the dialog.
                            final String package_name = responseObject.getString("package_name");
                            showUpdateDialog(responseObject.getString("message"), package_name);
                            break;
                        default:
                            onExits();
                            break;
                    }
                } catch (JSONException e) {
                    // Reached for a body that is not JSON, a missing status, or a success reply
                    // without a data object.
                    onExits();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onExits();
            }
        }) {
            // Volley encodes the getParams map as form fields, which matches this content type.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("app_name", getString(R.string.app_name));
                hashMap.put("gcm_id", GCM_ID);
                hashMap.put("package_name", getPackageName());
                hashMap.put("version_code", versionCode);
                return hashMap;
            }
        };
        // Default initial timeout, one retry, backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0F));
        // Each call creates a new queue, and the field keeps the latest one for onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    // Falls back to the ad ids stored from the last successful request.
    private void onExits() {
        Constant.bannerIds = Constant.getBannerIds(SplashScreen.this);
        Constant.fullScreenIds = Constant.getFullscreenIds(SplashScreen.this);
        Constant.nativeAds = Constant.getNativeIds(SplashScreen.this);
        Constant.videoAds = Constant.getVideoIds(SplashScreen.this);
        Constant.app_id = Constant.getAppIds(SplashScreen.this);
        Constant.terms = Constant.getTerms(SplashScreen.this);

        // Uses the same destination rule and isStart extra as the success branch in getID.
        Intent intent = new Intent();
        if (Constant.getLanguage(SplashScreen.this).equals("NA"))
            intent.setClass(SplashScreen.this, FontActivity.class);
        else
            intent.setClass(SplashScreen.this, MainActivity.class);
        intent.putExtra("isStart", true);
        showInterstitial(intent);
    }

    @Override
    protected void onStart() {
        // Reset here so that an activity coming back to the foreground may show an interstitial
        // again.
        canLoadInterstitial = true;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
    }

    /**
     * Tries a Google interstitial with the stored interstitial id. If the ad loads while the
     * activity is in front, it is shown and navigation waits for it to close. A load while in the
     * background navigates without showing, and a load failure hands over to the Facebook
     * interstitial. An empty id, or any exception during setup, navigates straight away.
     */
    private void showInterstitial(final Intent intent) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    showFacebookInterstitial(intent);
                }

                @Override
                public void onAdOpened() {
                }

            });
            interstitial.setAdUnitId(Constant.fullScreenIds);
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Second ad attempt, which reuses the same id string. Dismissal, an error, or a load while the
     * activity is not in front all lead to intentAfterInterstitial, as does any setup exception.
     */
    private void showFacebookInterstitial(final Intent intent) {
        try {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, Constant.fullScreenIds);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd.isAdLoaded() && canLoadInterstitial) {
                        interstitialAd.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Single exit point of the splash: it starts the chosen screen and finishes this one so Back
     * does not return to the splash.
     */
    private void intentAfterInterstitial(Intent intent) {
        startActivity(intent);
        finish();
    }
}
