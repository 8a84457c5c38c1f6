/*
 * Reads and writes the inst_form_config table, keyed by institute id, form name and property name.
 * replaceConfig stores a server JSON array in one transaction, and the getters look up one value
 * by the names of the two enums. Every method opens the database through its own helper and closes
 * it before returning, so calls need no setup and share no open state.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;

/**
 * The institute's form config: one value per institute, form and property.
 */
public class InstFormConfigDao {

    private final DatabaseHelper dbHelper;

    public InstFormConfigDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * null when the institute has no such value.
     */
    public String getConfigString(ConfigPropName propName, ConfigFormName formName, Integer instId) {
        // try-with-resources closes the cursor before the finally closes the helper.
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT prop_value FROM inst_form_config WHERE inst_id = ? AND form_name = ? AND prop_name = ?",
                new String[]{String.valueOf(instId), formName.name(), propName.name()})) {
            // If the server sent the same property twice, both rows are stored, and this returns
            // whichever SQLite yields first.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * true only for a stored "true", ignoring case; a missing value is false.
     */
    public boolean getConfigBoolean(ConfigPropName propName, ConfigFormName formName, Integer instId) {
        // A stored "TRUE" gives true, while "yes", "1" or a missing row give false.
        return "true".equalsIgnoreCase(getConfigString(propName, formName, instId));
    }

    /**
     * True when at least one config row exists for the institute; LIMIT 1 stops after the first.
     */
    public boolean hasConfig(Integer instId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM inst_form_config WHERE inst_id = ? LIMIT 1", new String[]{String.valueOf(instId)})) {
            return cursor.moveToFirst();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Replaces the institute's whole config with the props the server sent
     * ([{"formName", "propName", "propValue"}]).
     */
    public void replaceConfig(Integer instId, JSONArray props) throws JSONException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all the inserts commit together. A JSONException from a malformed entry
        // skips setTransactionSuccessful, so the old config is rolled back into place and the
        // exception reaches the caller.
        db.beginTransaction();
        try {
            db.delete("inst_form_config", "inst_id = ?", new String[]{String.valueOf(instId)});
            for (int i = 0; i < props.length(); i++) {
                JSONObject prop = props.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("inst_id", instId);
                values.put("form_name", prop.getString("formName"));
                values.put("prop_name", prop.getString("propName"));
                // A JSON null is stored as SQL NULL; getString would turn it into the text "null".
                values.put("prop_value", prop.isNull("propValue") ? null : prop.getString("propValue"));
                db.insert("inst_form_config", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // The transaction must end before the helper closes the database.
            db.endTransaction();
            dbHelper.close();
        }
    }
}
