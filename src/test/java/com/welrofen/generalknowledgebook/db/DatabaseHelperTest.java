/*
 * Exercises DatabaseHelper in a Robolectric application: inserting MenuItem_ rows, reading one
 * back by the value insertData returns, listing all rows, updating and deleting, and selecting
 * rows by parent id and the language set through Constant. Each row holds two ids: getId_ gives
 * back the value insertData returned, while getId__ gives the value passed to setId_, which need
 * not be unique. In the expected lists the later insert comes first.
 */
package com.welrofen.generalknowledgebook.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welrofen.generalknowledgebook.Constant;
import com.welrofen.generalknowledgebook.menu.MenuItem_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private Application application;
    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        databaseHelper = new DatabaseHelper(application);
    }

    /**
     * Every field the tests read is filled, and the description wraps the name in <p> so a
     * read-back has a known value. The result is what getSingleData takes.
     */
    private long insert(int id, int parentId, String language, String name) {
        MenuItem_ menuItem_ = new MenuItem_();
        menuItem_.setId_(id);
        menuItem_.setParentId(parentId);
        menuItem_.setLanguage(language);
        menuItem_.setName_(name);
        menuItem_.setDescription("<p>" + name + "</p>");
        return databaseHelper.insertData(menuItem_);
    }

    private static List<String> names(List<MenuItem_> menu) {
        List<String> names = new ArrayList<>();
        for (MenuItem_ menuItem_ : menu) {
            names.add(menuItem_.getName_());
        }
        return names;
    }

    @Test
    public void anInsertIsReadBackAloneAndInTheList() {
        long local = insert(40, 0, "english", "Alpha");
        insert(41, 0, "english", "Beta");
        MenuItem_ read = databaseHelper.getSingleData(local);
        assertEquals(local, read.getId_());
        assertEquals(40, read.getId__());
        assertEquals("Alpha", read.getName_());
        assertEquals("<p>Alpha</p>", read.getDescription());
        assertEquals(Arrays.asList("Beta", "Alpha"), names(databaseHelper.getAllData()));
    }

    @Test
    public void updateAndDeleteMatchTheLocalId() {
        insert(40, 0, "english", "Alpha");
        // Beta reuses id 40, so the update and delete below must touch only this row, which the
        // surviving Alpha shows.
        MenuItem_ read = databaseHelper.getSingleData(insert(40, 0, "english", "Beta"));
        read.setName_("Gamma");
        // updateData returns 1 changed row although two rows share id 40.
        assertEquals(1, databaseHelper.updateData(read));
        assertEquals(Arrays.asList("Gamma", "Alpha"), names(databaseHelper.getAllData()));
        assertEquals(40, databaseHelper.getSingleData(read.getId_()).getId__());
        databaseHelper.deleteNote(read);
        assertEquals(Arrays.asList("Alpha"), names(databaseHelper.getAllData()));
    }

    @Test
    public void menusByParentAndLanguage() {
        insert(1, 0, "english", "One");
        insert(3, 0, "english", "Three");
        insert(2, 0, "hindi", "Two");
        insert(4, 1, "english", "Four");
        insert(5, 1, "hindi", "Five");
        Constant.setLanguage(application, "english");
        assertEquals(Arrays.asList("Three", "One"), names(databaseHelper.getMenu(0)));
        assertEquals(Arrays.asList("Four"), names(databaseHelper.getMenu(1)));
        // The count of 3 includes hindi Two as well as One and Three, so getCategory doesn't
        // filter by language.
        assertEquals(3, databaseHelper.getCategory(0).size());
        // hasCategory counts the children of a parent: Four and Five under 1 give 2, and 4 has
        // none.
        assertEquals(2, databaseHelper.hasCategory(1));
        assertEquals(0, databaseHelper.hasCategory(4));
        databaseHelper.truncateTable();
        assertTrue(databaseHelper.getAllData().isEmpty());
    }
}
