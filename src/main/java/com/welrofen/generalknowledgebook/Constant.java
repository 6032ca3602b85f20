/*
 * Holds app-wide state in static fields: the typefaces and screen size set at start-up, the
 * in-memory ad ids and terms, and the ad-list address. The picked language and the ad ids are also
 * kept in one private preferences file. setLanguage and saveAdsId write to that file, and the
 * getters read it back, each opening it anew from the given context. The static ad fields and the
 * saved values are separate copies, because saveAdsId never sets the fields. Two helpers sit
 * alongside: a connectivity check and HTML rendering.
 */
package com.welrofen.generalknowledgebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * State shared by the screens: fonts and screen size set by SplashScreen, the picked language and
 * the ad ids, the last two kept in the app's saved preferences.
 */
public class Constant {
    public static final String fontName = "fonts/english.ttf";
    public static final String fontNameHindi = "fonts/hindi.ttf";
    public static final String fontNameGujarati = "fonts/gujarati.ttf";
    /**
     * These stay null until start-up sets them.
     */
    public static Typeface font;
    public static Typeface fontHindi;
    public static Typeface fontGujarati;
    /**
     * Both are in pixels, as the display metrics give them; the splash sizes its icon from the
     * width.
     */
    public static int screenWidth;
    public static int screenHeight;

    /** Where SplashScreen.getID posts; a run may point it at another server. */
    public static String adListUrl = "https://adlist.example/android/api/getAdList";

    // "" means no ad unit.
    public static String bannerIds = "";
    public static String fullScreenIds = "";
    public static String nativeAds = "";
    public static String videoAds = "";
    public static String app_id = "";
    public static String terms = "";

    private static final String PREFERENCES = "general_knowledge_book";
    private static final String LANGUAGE = "language";
    /**
     * These keys match the field names in the ad list's data object, so each id is saved under the
     * name it arrived with.
     */
    private static final String BANNER = "banner";
    private static final String FULL_SCREEN = "interstitial";
    private static final String NATIVE = "native";
    private static final String VIDEO = "reward_video";
    private static final String APP_ID = "app_id";
    private static final String TERMS = "terms";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** "NA" until a language is picked. */
    public static String getLanguage(Context context) {
        return preferences(context).getString(LANGUAGE, "NA");
    }

    public static void setLanguage(Context context, String language) {
        // apply updates the in-memory preferences at once and writes to disk later, so a
        // getLanguage call right after this sees the new value.
        preferences(context).edit().putString(LANGUAGE, language).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * All six values go into one edit, so a reader never sees some new values mixed with old ones;
     * the static fields are left as they were.
     */
    public static void saveAdsId(Context context, String banner, String fullScreen, String nativeAd, String video, String appId, String term) {
        preferences(context).edit()
                .putString(BANNER, banner)
                .putString(FULL_SCREEN, fullScreen)
                .putString(NATIVE, nativeAd)
                .putString(VIDEO, video)
                .putString(APP_ID, appId)
                .putString(TERMS, term)
                .apply();
    }

    public static String getBannerIds(Context context) {
        // This gives "" when nothing was saved, which reads the same as having no ad unit.
        return preferences(context).getString(BANNER, "");
    }

    public static String getFullscreenIds(Context context) {
        return preferences(context).getString(FULL_SCREEN, "");
    }

    public static String getNativeIds(Context context) {
        return preferences(context).getString(NATIVE, "");
    }

    public static String getVideoIds(Context context) {
        return preferences(context).getString(VIDEO, "");
    }

    public static String getAppIds(Context context) {
        return preferences(context).getString(APP_ID, "");
    }

    public static String getTerms(Context context) {
        return preferences(context).getString(TERMS, "");
    }

    /** Renders stored HTML; null stays null. */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return null;
        }
        // From API 24 the one-argument form is deprecated; the legacy mode renders the same way
        // the older form did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
