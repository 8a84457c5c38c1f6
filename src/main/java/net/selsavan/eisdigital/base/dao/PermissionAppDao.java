/*
 * Stores the permission table: for each institute, the rest actions the user may use, along with
 * the menu and submenu each sits under. replacePermissions writes a login's JSON array in one
 * transaction. Reading works in two ways. getPermission needs open() called first because it
 * queries the db field, and it closes the helper afterwards. findAll opens the database itself and
 * hands the cursor to the caller, who reads it, closes it, then calls close().
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rest actions the user may open in an institute, each under its drawer menu (and submenu).
 */
public class PermissionAppDao {

    private final DatabaseHelper dbHelper;
    /**
     * Set by open() and findAll; used by getPermission and findAll.
     */
    private SQLiteDatabase db;

    public PermissionAppDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * The permitted rest action, or null.
     */
    public String getPermission(String restAction, Integer instId) {
        // Needs open() before each call, since the finally below closes the database this field
        // points to.
        try (Cursor cursor = db.rawQuery("SELECT rest_action FROM permission WHERE rest_action = ? AND inst_id = ?",
                new String[]{restAction, String.valueOf(instId)})) {
            // Returns the same restAction string when it is permitted.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Menu name, submenu name (null for a menu of its own) and rest action of each permission, in
     * the order stored.
     */
    public Cursor findAll(Integer instId) {
        open();
        // rowid follows insertion order, which replacePermissions takes from the server's array,
        // so menus come out in the order the login sent them. The caller owns the cursor and must
        // close it before calling close().
        return db.rawQuery("SELECT menu_name, submenu_name, rest_action FROM permission WHERE inst_id = ? ORDER BY rowid",
                new String[]{String.valueOf(instId)});
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Replaces the user's permissions with those the login received
     * ([{"restAction", "menuName", "submenuName"}]).
     */
    public void replacePermissions(Integer instId, JSONArray permissions) throws JSONException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("permission", "inst_id = ?", new String[]{String.valueOf(instId)});
            for (int i = 0; i < permissions.length(); i++) {
                JSONObject permission = permissions.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("inst_id", instId);
                values.put("rest_action", permission.getString("restAction"));
                values.put("menu_name", permission.getString("menuName"));
                // A JSON null submenu is stored as SQL NULL, not the text "null", and that NULL is
                // what marks a menu of its own.
                values.put("submenu_name", permission.isNull("submenuName") ? null : permission.getString("submenuName"));
                db.insert("permission", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }
}
