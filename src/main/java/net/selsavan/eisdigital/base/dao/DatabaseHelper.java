/*
 * Creates the single SQLite file that the three DAO classes share and defines its three tables.
 * Each DAO builds its own DatabaseHelper over the same file name and closes it after each use.
 * clearAll empties every table at logout while keeping the schema.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: the institute's form config, the user's permissions and the
 * video playing positions.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "eisdigital.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        // The application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither this table nor the permission table has a key, so the DAOs replace an
        // institute's rows by deleting them and inserting again rather than updating.
        db.execSQL("CREATE TABLE inst_form_config (inst_id INTEGER NOT NULL, form_name TEXT NOT NULL, prop_name TEXT NOT NULL, prop_value TEXT)");
        db.execSQL("CREATE TABLE permission (inst_id INTEGER NOT NULL, rest_action TEXT NOT NULL, menu_name TEXT NOT NULL, submenu_name TEXT)");
        // video_id is the primary key, which lets VideoPlayingTimeDao overwrite a video's row
        // through CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE video_playing_time (video_id INTEGER PRIMARY KEY, seek_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties every table: nothing of the session stays behind.
     */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are deleted but the tables stay, so the next login can write without recreating
        // them. The names must match the tables built in onCreate.
        for (String table : new String[]{"inst_form_config", "permission", "video_playing_time"})
            db.delete(table, null, null);
        close();
    }
}
