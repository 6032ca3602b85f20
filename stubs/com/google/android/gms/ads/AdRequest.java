// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: no ad is fetched.
package com.google.android.gms.ads;

/** What a load asks for. No ad network answers here: loads report no fill unless a test fills. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** A test's own call: whether later loads fill (true) or report no fill (false, the default). */
    public static void setTestFill(boolean fill) {
        AdLoad.fills = fill;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
