/*
 * Records which group-lesson requests were already fetched, keyed by club id and start time, in
 * the grouplessons table of its own helper. This class keeps its own database field, separate from
 * the inherited one. So openDB(), not open(), must run before createCachedRequest,
 * getSavedCachedRequest or deleteAll, while the inherited open() fills only the base field used by
 * the base helpers. Rows come back as entities through cursorToCached, which also closes the
 * cursor it reads.
 */
package com.sysavan.basicfit.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sysavan.basicfit.database.CachedGroupLessonRequestsDB;
import com.sysavan.basicfit.entities.CachedGroupLesson;
import com.sysavan.basicfit.entities.DatabaseEntity;

import java.util.List;

public class CachedGroupLessonsDatasource extends BaseDatabaseActions {
    private CachedGroupLessonRequestsDB dbHelper;
    private SQLiteDatabase database;

    private String[] allColumns = { "_id",
            "clubid",
            "retrieved_at",
            "starttime"};

    public CachedGroupLessonsDatasource(Context context) {
        super(context);
        dbHelper = new CachedGroupLessonRequestsDB(context);
    }

    /**
     * Creates database, if it doesn't exist, and opens it.
     *
     * @throws SQLException
     */
    public void openDB() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        // Only this class's helper is closed here; the inherited database field is not touched.
        dbHelper.close();
    }

    public CachedGroupLesson createCachedRequest(CachedGroupLesson request) {
        ContentValues values = new ContentValues();
        values.put("clubid", request.getClub_id());
        values.put("retrieved_at",
                request.getRetrieved_at());
        values.put("starttime",
                request.getStarttime());
        // insert returns the new row id, or -1 if the row is rejected. The row is then read back
        // by that id, so the returned entity holds what the table stored.
        long insertId = database.insert("grouplessons", null,
                values);
        Log.e("Instered with id " + insertId, "Inserted values ");
        Cursor cursor = database.query("grouplessons", allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        return cursorToCached(cursor);
    }

    public CachedGroupLesson getSavedCachedRequest(String clubid, long starttime) {
        CachedGroupLesson lesson = null;
        // starttime is bound as its decimal text, e.g. 1500 becomes "1500". Only the first
        // matching row is used, and null is returned when none match.
        Cursor cur = database.query("grouplessons", null,
                "clubid=? AND starttime =?",
                new String[] { clubid, String.valueOf(starttime) }, null, null, null);

        if (cur.moveToFirst()) {
            lesson = cursorToCached(cur);
        }
        else {

            // On a match the cursor is closed inside cursorToCached instead.
            cur.close();
        }

        return lesson;
    }

    public void deleteAll() {
        database.delete("grouplessons", null, null);
    }

    private CachedGroupLesson cursorToCached(Cursor cursor) {
        CachedGroupLesson cached = new CachedGroupLesson();
        cached.setClub_id(cursor.getString(cursor
                .getColumnIndex("clubid")));
        cached.setRetrieved_at(cursor.getLong(cursor
                .getColumnIndex("retrieved_at")));
        cached.setStarttime(cursor.getLong(cursor
                .getColumnIndex("starttime")));

        // Closes the cursor passed in, so callers must not read it afterwards. The _id column is
        // not copied into the entity.
        cursor.close();
        return cached;
    }

    @Override
    public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
    }

}
