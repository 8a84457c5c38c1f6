/*
 * Keeps one seek time per video in the video_playing_time table, read when a video starts and
 * written when playback stops. Each call opens the database and closes it before returning.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Where each video was last played up to, to resume it there.
 */
public class VideoPlayingTimeDao {

    private final DatabaseHelper dbHelper;

    public VideoPlayingTimeDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Milliseconds into the video; 0 for a video never played.
     */
    public long getSeekTime(Integer videoId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT seek_time FROM video_playing_time WHERE video_id = ?", new String[]{String.valueOf(videoId)})) {
            // A null videoId is bound as "null" and also returns 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            dbHelper.close();
        }
    }

    public void saveSeekTime(Integer videoId, long seekTime) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("seek_time", seekTime);
        try {
            // Because video_id is the primary key, a second save for the same video replaces the
            // row, so only the latest position is kept.
            dbHelper.getWritableDatabase().insertWithOnConflict("video_playing_time", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbHelper.close();
        }
    }
}
