/*
 * SQLite helper for a single "menus" table holding menu and category rows, mapped to and from
 * MenuItem_ objects. The id column is the local autoincrement key, and the id_ column keeps a
 * separate id; on every read, id goes to setId_ and id_ goes to setId__. Rows form a tree through
 * parent_id: getMenu lists the children of a parent in the current app language, getCategory lists
 * them in any language, and hasCategory counts them. There is no migration, so a version change or
 * truncateTable drops the table and all of its rows.
 */
package com.welrofen.generalknowledgebook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrofen.generalknowledgebook.Constant;
import com.welrofen.generalknowledgebook.menu.MenuItem_;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public query opens its own database handle through getReadableDatabase or
 * getWritableDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "my_db";
    /**
     * Raising this number makes onUpgrade drop the table, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "menus";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ = "id_";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_LOGO = "logo";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_UPDATED = "updated";
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_ID_ + " INTEGER,"
            + COLUMN_USER_ID + " INTEGER,"
            + COLUMN_APP_ID + " INTEGER,"
            + COLUMN_PARENT_ID + " INTEGER,"
            + COLUMN_LOGO + " TEXT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_LANGUAGE + " TEXT,"
            + COLUMN_DESCRIPTION + " TEXT,"
            + COLUMN_CREATED + " TEXT,"
            + COLUMN_UPDATED + " TEXT"
            + ")";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Kept only to read the current language in getMenu.
     */
    private Context mContext;

    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DROP IF EXISTS does nothing on a fresh database; it lets onUpgrade and
        // truncateTable-style resets start from an empty table.
        db.execSQL(DROP_TABLE);
        // Create tables again
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate drops again before creating; the second drop is harmless because of IF EXISTS.
        db.execSQL(DROP_TABLE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Writes getId_() into the id_ column and lets SQLite assign the id column. Returns the new
     * row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long insertData(MenuItem_ menuItem_) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesData = new ContentValues();
        valuesData.put(DatabaseHelper.COLUMN_ID_, menuItem_.getId_());
        valuesData.put(DatabaseHelper.COLUMN_USER_ID, menuItem_.getUserId());
        valuesData.put(DatabaseHelper.COLUMN_APP_ID, menuItem_.getAppId());
        valuesData.put(DatabaseHelper.COLUMN_PARENT_ID, menuItem_.getParentId());
        valuesData.put(DatabaseHelper.COLUMN_LOGO, menuItem_.getLogo());
        valuesData.put(DatabaseHelper.COLUMN_NAME, menuItem_.getName_());
        valuesData.put(DatabaseHelper.COLUMN_LANGUAGE, menuItem_.getLanguage());
        valuesData.put(DatabaseHelper.COLUMN_DESCRIPTION, menuItem_.getDescription());
        valuesData.put(DatabaseHelper.COLUMN_CREATED, menuItem_.getCreated());
        valuesData.put(DatabaseHelper.COLUMN_UPDATED, menuItem_.getUpdated());
        long id = db.insert(DatabaseHelper.TABLE_NAME, null, valuesData);
        db.close();
        return id;
    }

    /**
     * Matches the row by the local id column against getId_(), while id_ is taken from getId__(),
     * the same pairing the read methods fill. Returns the number of rows changed, which is 0 when
     * no row has that id.
     */
    public int updateData(MenuItem_ menuItem_) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesData = new ContentValues();
        valuesData.put(DatabaseHelper.COLUMN_ID_, menuItem_.getId__());
        valuesData.put(DatabaseHelper.COLUMN_USER_ID, menuItem_.getUserId());
        valuesData.put(DatabaseHelper.COLUMN_APP_ID, menuItem_.getAppId());
        valuesData.put(DatabaseHelper.COLUMN_PARENT_ID, menuItem_.getParentId());
        valuesData.put(DatabaseHelper.COLUMN_LOGO, menuItem_.getLogo());
        valuesData.put(DatabaseHelper.COLUMN_NAME, menuItem_.getName_());
        valuesData.put(DatabaseHelper.COLUMN_LANGUAGE, menuItem_.getLanguage());
        valuesData.put(DatabaseHelper.COLUMN_DESCRIPTION, menuItem_.getDescription());
        valuesData.put(DatabaseHelper.COLUMN_CREATED, menuItem_.getCreated());
        valuesData.put(DatabaseHelper.COLUMN_UPDATED, menuItem_.getUpdated());

        return db.update(DatabaseHelper.TABLE_NAME, valuesData, COLUMN_ID + " = ?",
                new String[]{String.valueOf(menuItem_.getId_())});

    }

    /**
     * Deletes by the local id column; no error is raised when no row matches.
     */
    public void deleteNote(MenuItem_ menuItem_) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper.COLUMN_ID + " = ?",
                new String[]{String.valueOf(menuItem_.getId_())});
        db.close();
    }

    /**
     * A row with this id is expected to exist, because the result of moveToFirst is not checked
     * before the columns are read.
     */
    public MenuItem_ getSingleData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID,
                        COLUMN_ID_, COLUMN_USER_ID, COLUMN_APP_ID, COLUMN_PARENT_ID, COLUMN_LOGO,
                        COLUMN_NAME, COLUMN_LANGUAGE, COLUMN_DESCRIPTION,
                        COLUMN_DESCRIPTION, COLUMN_CREATED, COLUMN_UPDATED},
                COLUMN_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        MenuItem_ note = new MenuItem_();
        if (cursor != null) {
            note.setId_(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
            note.setId__(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_)));
            note.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_USER_ID)));
            note.setAppId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ID)));
            note.setParentId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PARENT_ID)));
            note.setLogo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LOGO)));
            note.setName_(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
            note.setLanguage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LANGUAGE)));
            note.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DESCRIPTION)));
            note.setCreated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CREATED)));
            note.setUpdated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_UPDATED)));
            cursor.close();
        }
        return note;
    }

    /**
     * Rows come back sorted by name, from Z to A in SQLite's default text order. An empty table
     * gives an empty list.
     */
    public List<MenuItem_> getAllData() {
        List<MenuItem_> notes = new ArrayList<MenuItem_>();
        SQLiteDatabase db = this.getWritableDatabase();

        // The database is closed only inside the cursor-null check, together with the cursor.
        String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_NAME + " ORDER BY " + DatabaseHelper.COLUMN_NAME + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MenuItem_ data = new MenuItem_();
                    data.setId_(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                    data.setId__(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_)));
                    data.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_USER_ID)));
                    data.setAppId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ID)));
                    data.setParentId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PARENT_ID)));
                    data.setLogo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LOGO)));
                    data.setName_(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                    data.setLanguage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LANGUAGE)));
                    data.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DESCRIPTION)));
                    data.setCreated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CREATED)));
                    data.setUpdated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_UPDATED)));
                    notes.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return notes;
    }

    /**
     * Filters on both parent_id and the language stored for the current context, so rows in other
     * languages are skipped. Newest id_ comes first, e.g. id_ values 3, 7, 5 return in the order
     * 7, 5, 3.
     */
    public List<MenuItem_> getMenu(int parentId) {
        List<MenuItem_> notes = new ArrayList<MenuItem_>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.TABLE_NAME
                        + " where " + DatabaseHelper.COLUMN_PARENT_ID + " = ?"
                        + " AND " + DatabaseHelper.COLUMN_LANGUAGE + " = ?"
                        + " ORDER BY " + DatabaseHelper.COLUMN_ID_ + " DESC",
                new String[]{String.valueOf(parentId), Constant.getLanguage(mContext)});

        if (cursor != null) {
            // The second moveToFirst in the condition is the one that decides whether the cursor
            // has any rows.
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    MenuItem_ data = new MenuItem_();
                    data.setId_(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                    data.setId__(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_)));
                    data.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_USER_ID)));
                    data.setAppId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ID)));
                    data.setParentId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PARENT_ID)));
                    data.setLogo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LOGO)));
                    data.setName_(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                    data.setLanguage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LANGUAGE)));
                    data.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DESCRIPTION)));
                    data.setCreated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CREATED)));
                    data.setUpdated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_UPDATED)));
                    notes.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return notes;
    }

    /**
     * Same child lookup as getMenu but with no language filter and no ORDER BY, so the row order
     * is whatever SQLite returns.
     */
    public List<MenuItem_> getCategory(int parentId) {
        List<MenuItem_> notes = new ArrayList<MenuItem_>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID,
                        COLUMN_ID_, COLUMN_USER_ID, COLUMN_APP_ID, COLUMN_PARENT_ID, COLUMN_LOGO,
                        COLUMN_NAME, COLUMN_LANGUAGE, COLUMN_DESCRIPTION,
                        COLUMN_DESCRIPTION, COLUMN_CREATED, COLUMN_UPDATED},
                COLUMN_PARENT_ID + "=?", new String[]{String.valueOf(parentId)},
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    MenuItem_ data = new MenuItem_();
                    data.setId_(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                    data.setId__(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_)));
                    data.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_USER_ID)));
                    data.setAppId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ID)));
                    data.setParentId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PARENT_ID)));
                    data.setLogo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LOGO)));
                    data.setName_(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                    data.setLanguage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LANGUAGE)));
                    data.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_DESCRIPTION)));
                    data.setCreated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CREATED)));
                    data.setUpdated(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_UPDATED)));
                    notes.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return notes;
    }


    /**
     * Returns the number of child rows for this parent, across all languages, not a yes/no flag;
     * e.g. three children give 3 and a leaf gives 0.
     */
    public int hasCategory(int parentId) {
        String countQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_NAME
                + " where " + DatabaseHelper.COLUMN_PARENT_ID + "=" + parentId;
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Empties the table by dropping and recreating it, which also restarts the autoincrement ids.
     */
    public void truncateTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DROP_TABLE);
        db.execSQL(CREATE_TABLE);
    }
}
