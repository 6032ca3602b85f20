/*
 * A test helper with two static entry points. install puts the Robolectric application into a
 * known starting state. runUntil advances both the main looper and real time so that background
 * work can finish.
 */
package com.welrofen.generalknowledgebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part in the tests: the device state an installed app starts with, and its time. */
public final class Host {
    private Host() {
    }

    /** INTERNET granted at install, no Google Play services, no ad ids, no ad fills. */
    public static Application install() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        // Binding to the advertising-id service then fails, as it does on a device without Google
        // Play services.
        shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The in-memory ids are cleared here; anything saved in preferences is left alone.
        Constant.bannerIds = "";
        Constant.fullScreenIds = "";
        Constant.nativeAds = "";
        AdRequest.setTestFill(false);
        return application;
    }

    /** Lets the main looper and real time run until done holds; ten seconds at most. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, each with 50 ms of looper time and 50 ms of real sleep, so both
        // network threads and posted callbacks make progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked again after the loop, so one met in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
