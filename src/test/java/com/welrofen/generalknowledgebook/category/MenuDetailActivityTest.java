/*
 * Checks under Robolectric that MenuDetailActivity shows the name and HTML description passed as
 * intent extras, in the font held for the selected language, and that its copy and share buttons
 * hand out one fixed text. setUp sets the language to hindi and Constant.fontHindi to
 * Typeface.SERIF before the activity is built and set up, so the activity starts with them. setUp
 * runs before each test, so every test gets a fresh activity.
 */
package com.welrofen.generalknowledgebook.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welrofen.generalknowledgebook.Constant;
import com.welrofen.generalknowledgebook.Host;
import com.welrofen.generalknowledgebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuDetailActivityTest {
    /**
     * Expected copied and shared text: a fixed header, the store link, then the description
     * without its HTML tags. The tests trim the actual text before comparing.
     */
    private static final String TEXT = "General Knowledge Book, To Download the App click the below link\n\n"
            + "https://play.google.com/store/apps/details?id=com.welrofen.generalknowledgebook\n\n"
            + "The Solar System has eight planets.";
    private Application application;
    private MenuDetailActivity entry;

    @Before
    public void setUp() {
        application = Host.install();
        Constant.setLanguage(application, "hindi");
        Constant.fontHindi = Typeface.SERIF;
        Intent intent = new Intent(application, MenuDetailActivity.class)
                .putExtra("menuName", "Solar System")
                .putExtra("menuDescription", "<p>The Solar System has <b>eight</b> planets.</p>");
        entry = Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheEntryInTheLanguagesFont() {
        assertEquals("Solar System", ((TextView) entry.findViewById(R.id.txtHeader)).getText().toString());
        TextView txtMessage = entry.findViewById(R.id.txtMessage);
        assertEquals("The Solar System has eight planets.", txtMessage.getText().toString().trim());
        // assertSame checks for the exact Typeface object set in setUp, so any other font fails.
        assertSame(Typeface.SERIF, txtMessage.getTypeface());
    }

    @Test
    public void copiesTheEntry() {
        entry.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheEntry() {
        entry.findViewById(R.id.ivShare).performClick();
        // Robolectric records started activities instead of launching them; the share intent is
        // expected inside a chooser, whose EXTRA_INTENT holds it.
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TEXT, share.getStringExtra(Intent.EXTRA_TEXT).trim());
    }
}
