/*
 * Checks the language picker and the banner fallback. A picked language is saved and then read by
 * the next splash, and a banner with no AdMob fill gives way to an Audience Network banner.
 */
package com.welrofen.generalknowledgebook.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.generalknowledgebook.Constant;
import com.welrofen.generalknowledgebook.Host;
import com.welrofen.generalknowledgebook.MainActivity;
import com.welrofen.generalknowledgebook.R;
import com.welrofen.generalknowledgebook.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {
    private Application application;

    @Before
    public void setUp() {
        application = Host.install();
    }

    @Test
    public void aPickedLanguageIsKeptForTheNextStart() throws Exception {
        FontActivity picker = Robolectric.buildActivity(FontActivity.class).setup().get();
        // The Gujarati button saves "gujarati", opens MainActivity and finishes the picker.
        picker.findViewById(R.id.btnGujarati).performClick();
        assertEquals("gujarati", Constant.getLanguage(application));
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());

        // A fresh splash reads the saved language for its title and, because one is stored, skips
        // the picker and goes to MainActivity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(application.getString(R.string.gujarati_home),
                ((TextView) splash.findViewById(R.id.txtName)).getText().toString());
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersFallBackToTheAudienceNetworkBanner() throws Exception {
        // Set in memory only, because the banner code reads Constant.bannerIds.
        Constant.bannerIds = "banner";
        Constant.nativeAds = "native";
        for (Class<? extends Activity> screen : new Class[]{FontActivity.class, MenuDetailActivity.class}) {
            // An empty intent gives MenuDetailActivity no extras, and it still builds.
            Activity activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
            LinearLayout adView = activity.findViewById(R.id.adView);
            // The AdMob banner goes in first.
            assertTrue(adView.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            // With no fill, the layout ends with a single child, the Audience Network banner, so
            // the AdMob view was removed rather than kept beside it.
            Host.runUntil(() -> adView.getChildCount() == 1 && adView.getChildAt(0) instanceof com.facebook.ads.AdView);
        }
    }
}
