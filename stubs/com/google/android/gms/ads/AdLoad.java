// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: no ad is fetched.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** One ad's load: answers its listener on the main thread a moment later, as a network would. */
final class AdLoad {
    static boolean fills;
    AdListener listener;
    boolean loaded;

    void start() {
        loaded = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // fills is read when this runs, so a setTestFill call within the 100 ms still
                // counts.
                loaded = fills;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, 100);
    }
}
