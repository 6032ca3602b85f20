/*
 * Walks the menu from the top level down to an entry's detail screen. It uses the rows seeded from
 * menu.json, with English stored as the language.
 */
package com.welrofen.generalknowledgebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.welrofen.generalknowledgebook.category.MenuDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads the adapter's items in list order; these are the entry names MainActivity put there.
     */
    private static List<Object> names(ListView listMenu) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < listMenu.getCount(); i++) {
            names.add(listMenu.getItemAtPosition(i));
        }
        return names;
    }

    @Test
    public void browsesTheStoredLanguagesMenu() {
        Application application = Host.install();
        Constant.setLanguage(application, "english");
        MainActivity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listMenu = top.findViewById(R.id.listMenu);
        // The top-level names, as stored, in the order getMenu returns them.
        assertEquals(Arrays.asList("Geography", "History", "Science"), names(listMenu));

        // Position 2 is "Science", which has entries under it, so the tap starts another
        // MainActivity that carries its id as "parentId".
        listMenu.performItemClick(null, 2, 0);
        Intent level = shadowOf(top).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), level.getComponent().getClassName());
        // The started intent is used as it is, so the new screen reads the same extra.
        MainActivity science = Robolectric.buildActivity(MainActivity.class, level).setup().get();
        listMenu = science.findViewById(R.id.listMenu);
        assertEquals(Arrays.asList("Human Body", "Solar System"), names(listMenu));

        listMenu.performItemClick(null, 0, 0);
        Intent entry = shadowOf(science).getNextStartedActivity();
        assertEquals(MenuDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("Human Body", entry.getStringExtra("menuName"));
        // The description arrives as raw HTML; rendering it is left to the detail screen.
        assertEquals("<p>An adult human has <b>206</b> bones.</p>", entry.getStringExtra("menuDescription"));
    }
}
