/*
 * Drives SplashScreen through start-up with Robolectric. It covers the title and icon the splash
 * sets, the ad-list request it posts and what each answer does, the interstitial that may show
 * before the next screen, and the INTERNET permission flow. A local HttpServer on a free port
 * answers the ad-list post once Constant.adListUrl points at it, while offline() makes the device
 * look unconnected. nextScreen runs one splash until it starts the following activity and returns
 * that intent.
 */
package com.welrofen.generalknowledgebook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;
import com.welrofen.generalknowledgebook.category.FontActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private Application application;
    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, so volatile makes the latest
     * request body visible to the test.
     */
    private volatile String received;

    @Before
    public void setUp() {
        application = Host.install();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Points the ad-list address at a server on this machine that gives this answer. */
    private void answer(String body) throws IOException {
        // Port 0 lets the system pick a free port, so runs don't clash; the actual port is read
        // back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keeps the raw request body, which is the form the splash posted, for the success
            // test to check.
            received = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] bytes = body.getBytes(UTF_8);
            // A positive length sends the body with a fixed Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Only the scheme, host and port change; the default address's path is kept.
        Constant.adListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/getAdList";
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Constant.isNetworkAvailable returns false for the splash.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Starts the splash and lets it run until it opens the next screen, which is returned. */
    private Intent nextScreen() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // peek leaves the intent queued, so the get call below can still take it.
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash must finish itself when it moves on.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startUpShowsTheStoredLanguageTitleAndSizesTheIcon() {
        Constant.setLanguage(application, "hindi");
        // A stored "hindi" picks the Hindi title string.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView txtName = splash.findViewById(R.id.txtName);
        assertEquals(application.getString(R.string.hindi_home), txtName.getText().toString());
        assertNotNull(Constant.font);
        assertNotNull(Constant.fontHindi);
        assertNotNull(Constant.fontGujarati);
        // The screen size comes from the display metrics, and the icon is a square half the width
        // wide. For example, 480 pixels gives 240 by 240, and integer division drops any odd
        // pixel.
        assertEquals(application.getResources().getDisplayMetrics().widthPixels, Constant.screenWidth);
        ImageView ivIcon = splash.findViewById(R.id.ivIcon);
        assertEquals(Constant.screenWidth / 2, ivIcon.getLayoutParams().width);
        assertEquals(Constant.screenWidth / 2, ivIcon.getLayoutParams().height);

        // "NA" keeps the layout's own text.
        Constant.setLanguage(application, "NA");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        txtName = splash.findViewById(R.id.txtName);
        assertEquals(application.getString(R.string.app_name), txtName.getText().toString());
    }

    @Test
    public void successStoresTheAdIdsAndSendsTheForm() throws Exception {
        // An empty interstitial id is stored as "", not skipped, as the checks below confirm.
        answer("{\"status\":\"success\",\"terms\":\"the terms\",\"data\":{\"banner\":\"b1\",\"interstitial\":\"\","
                + "\"native\":\"n1\",\"reward_video\":\"v1\",\"app_id\":\"a1\"}}");
        nextScreen();
        // Both the static fields and the saved preferences must hold the answer, in the same
        // order.
        assertEquals(Arrays.asList("b1", "", "n1", "v1", "a1", "the terms"), Arrays.asList(Constant.bannerIds,
                Constant.fullScreenIds, Constant.nativeAds, Constant.videoAds, Constant.app_id, Constant.terms));
        assertEquals(Arrays.asList("b1", "", "n1", "v1", "a1", "the terms"), Arrays.asList(
                Constant.getBannerIds(application), Constant.getFullscreenIds(application), Constant.getNativeIds(application),
                Constant.getVideoIds(application), Constant.getAppIds(application), Constant.getTerms(application)));
        // The body is a URL-encoded form whose field order is not checked, hence the sets. Spaces
        // in the app name arrive as '+', and gcm_id is sent empty.
        assertEquals(new HashSet<>(Arrays.asList("app_name=General+Knowledge+Book", "gcm_id=",
                "package_name=com.welrofen.generalknowledgebook", "version_code=1")),
                new HashSet<>(Arrays.asList(received.split("&"))));
    }

    @Test
    public void updateShowsAFixedDialogThatOpensThePackage() throws Exception {
        // An "update" status shows a dialog instead of opening a screen, with the answer's message
        // and its package_name as the link.
        answer("{\"status\":\"update\",\"message\":\"A new version is out\",\"package_name\":\"market://details?id=gk\"}");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back can't dismiss the dialog, so its button is the only way forward.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        assertEquals("Update Now", txtOkay.getText().toString());
        // Tapping the button views the package_name link and finishes the splash.
        txtOkay.performClick();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("market://details?id=gk"), update.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badAnswersAndNetworkErrorsFallBackToTheSavedIds() throws Exception {
        // These ids are saved in preferences only. Each round clears the static fields, so their
        // values after the run must come back from the saved ones.
        Constant.saveAdsId(application, "saved banner", "", "saved native", "saved video", "saved app", "saved terms");
        // Bad JSON, another status, then nothing listening at the address any more.
        for (String body : new String[]{"not json", "{\"status\":\"closed\"}", null}) {
            // Stopping the last server frees its port. With no body, the address still points
            // there, so the connection is refused.
            if (server != null) {
                server.stop(0);
                server = null;
            }
            if (body != null) {
                answer(body);
            }
            Constant.bannerIds = "";
            Constant.terms = "";
            nextScreen();
            assertEquals("saved banner", Constant.bannerIds);
            assertEquals("saved terms", Constant.terms);
        }
        // A server that takes the connection and never answers.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Constant.adListUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/android/api/getAdList";
            Constant.bannerIds = "";
            nextScreen();
            assertEquals("saved banner", Constant.bannerIds);
        }
    }

    @Test
    public void routesThroughTheInterstitialToTheNextScreen() throws Exception {
        // Offline and with no language stored, start-up goes to the language picker, FontActivity,
        // with isStart set.
        offline();
        Intent next = nextScreen();
        assertEquals(FontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));

        // AdMob has no fill: Facebook's interstitial fails too, and the next screen still opens.
        Constant.setLanguage(application, "english");
        // Still offline, the splash uses the saved ids, of which only the interstitial one is set;
        // with English stored, it skips the picker.
        Constant.saveAdsId(application, "", "interstitial", "", "", "", "");
        next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));

        // A fill while the splash is in front is shown; the next screen opens once it closes.
        AdRequest.setTestFill(true);
        // Takes a baseline, since the shown count is read from a static counter.
        int shown = InterstitialAd.getShownCount();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(shown + 1, InterstitialAd.getShownCount());

        // A fill that comes after the splash has left the front is not shown.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Half a second of looper time lets the splash start its ad load before pause takes it out
        // of the front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause();
        Host.runUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The count is unchanged: the late fill was not shown, yet the next screen still opened.
        assertEquals(shown + 1, InterstitialAd.getShownCount());
    }

    @Test
    public void refusalsOfThePermission() throws Exception {
        // With INTERNET refused, the splash asks for it at start.
        shadowOf(application).denyPermissions(Manifest.permission.INTERNET);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.INTERNET), Arrays.asList(request.requestedPermissions));
        // Drains any intent already queued, so the checks below see only what each answer starts.
        shadowOf(splash).getNextStartedActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // A refusal that may be asked again leaves the splash as it is.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, true);
        // Feeds the answer straight into the splash, as the system would after its permission
        // dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // A permanent refusal opens this app's page in the system settings.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, false);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals(Uri.parse("package:com.welrofen.generalknowledgebook"), settings.getData());

        // A grant continues start-up.
        offline();
        // Granted, offline and with no language stored, start-up goes on to FontActivity.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(FontActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
