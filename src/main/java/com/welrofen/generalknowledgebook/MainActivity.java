/*
 * Shows one level of the menu tree kept in DatabaseHelper, and fills the store from the menu.json
 * asset the first time it is empty. The level comes from the "parentId" extra, with 0 for the top.
 * The list shows entry names in the order getMenu returns them, so a tapped position indexes that
 * same list. A tap asks hasCategory whether any entry sits under the tapped one: if so, another
 * MainActivity opens on that level with the entry's own id; if not, MenuDetailActivity gets its
 * name and its HTML description.
 */
package com.welrofen.generalknowledgebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welrofen.generalknowledgebook.category.MenuDetailActivity;
import com.welrofen.generalknowledgebook.db.DatabaseHelper;
import com.welrofen.generalknowledgebook.menu.MenuItem_;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists by name the stored language's menu entries of one level: the top (parent 0), or the
 * "parentId" extra. An entry with entries under it opens its level; any other opens
 * MenuDetailActivity.
 */
public class MainActivity extends AppCompatActivity {
    private static final String MENU_DATA = "menu.json";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Seeding runs only on an empty store, so an installed store keeps its rows even if the
        // asset changes later.
        if (databaseHelper.getAllData().isEmpty()) {
            loadMenu(databaseHelper);
        }
        // This list is final so the click listener can read the same list whose names fill the
        // adapter.
        final List<MenuItem_> menu = databaseHelper.getMenu(getIntent().getIntExtra("parentId", 0));
        List<String> names = new ArrayList<>();
        for (MenuItem_ menuItem_ : menu) {
            names.add(menuItem_.getName_());
        }
        ListView listMenu = findViewById(R.id.listMenu);
        listMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read back from the store, getId__ is the entry's own id that parent_id refers to.
                MenuItem_ menuItem_ = menu.get(position);
                Intent intent;
                // A count above zero means the entry has children. For example, the test's
                // "Science" has two children and opens a new level, while "Human Body" has none
                // and opens the detail screen.
                if (databaseHelper.hasCategory(menuItem_.getId__()) > 0) {
                    intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("parentId", menuItem_.getId__());
                } else {
                    intent = new Intent(MainActivity.this, MenuDetailActivity.class);
                    intent.putExtra("menuName", menuItem_.getName_());
                    intent.putExtra("menuDescription", menuItem_.getDescription());
                }
                startActivity(intent);
            }
        });
    }

    // Fills the empty store from the entries shipped in assets.
    private void loadMenu(DatabaseHelper databaseHelper) {
        try (InputStream inputStream = getAssets().open(MENU_DATA)) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one string for the JSON parser.
            JSONArray entries = new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                MenuItem_ menuItem_ = new MenuItem_();
                // Each JSON key is the column name; the entry's id is stored in id_ here.
                menuItem_.setId_(entry.getInt(DatabaseHelper.COLUMN_ID_));
                menuItem_.setUserId(entry.getInt(DatabaseHelper.COLUMN_USER_ID));
                menuItem_.setAppId(entry.getInt(DatabaseHelper.COLUMN_APP_ID));
                menuItem_.setParentId(entry.getInt(DatabaseHelper.COLUMN_PARENT_ID));
                menuItem_.setLogo(entry.getString(DatabaseHelper.COLUMN_LOGO));
                menuItem_.setName_(entry.getString(DatabaseHelper.COLUMN_NAME));
                menuItem_.setLanguage(entry.getString(DatabaseHelper.COLUMN_LANGUAGE));
                menuItem_.setDescription(entry.getString(DatabaseHelper.COLUMN_DESCRIPTION));
                menuItem_.setCreated(entry.getString(DatabaseHelper.COLUMN_CREATED));
                menuItem_.setUpdated(entry.getString(DatabaseHelper.COLUMN_UPDATED));
                databaseHelper.insertData(menuItem_);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
