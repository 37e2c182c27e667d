/*
 * Owns the local SQLite file user.db, which has two tables. The ids table holds sets of question
 * ids grouped by a store number; the records table holds one best result per mode and category.
 * UNIQUE constraints keep both rules in the database itself: addIds leans on them with
 * CONFLICT_IGNORE, while saveRecord reads the old record first and only overwrites it when the new
 * result beats it. Reads go through getIds or queryRecords, which close their cursors. The list
 * writers group all their changes in one transaction.
 */
package app.quiz.core.data.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.record.ProgressRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's database and the one owner of its schema: id stores (2: learned in training,
 * 3: answered wrong, 4: a section's ids), each id at most once in a store, and the best record
 * for each mode and category.
 */
public class UserDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Rows hold store and quest; the autoincrement _id records insertion order, which getIds sorts
     * by.
     */
    public static final String TABLE_IDS = "ids";
    public static final String TABLE_RECORDS = "records";
    /**
     * The order matters because queryRecords reads these columns by position.
     */
    public static final String RECORD_COLUMNS = "_id, mode, category, value, time";

    public UserDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (store, quest) lets one question sit in several stores, but only once in each.
        db.execSQL("CREATE TABLE " + TABLE_IDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " store INTEGER NOT NULL, quest INTEGER NOT NULL, UNIQUE (store, quest))");
        // UNIQUE (mode, category) allows at most one row per pair, so findRecord can take the
        // first row it gets.
        db.execSQL("CREATE TABLE " + TABLE_RECORDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mode INTEGER NOT NULL, category INTEGER NOT NULL, value INTEGER NOT NULL,"
                + " time INTEGER NOT NULL, UNIQUE (mode, category))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The ids in a store in the order they were added; reverse: the latest first.
     */
    public List<Integer> getIds(int store, boolean reverse) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_IDS, new String[]{"quest"}, "store = ?",
                new String[]{String.valueOf(store)}, null, null, reverse ? "_id DESC" : "_id");
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Adds the ids to a store; an id already there stays once, in its old place. Null adds nothing.
     */
    public void addIds(List<Integer> ids, int store) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: endTransaction without setTransactionSuccessful
        // rolls every insert back, so a failure leaves the store unchanged.
        db.beginTransaction();
        try {
            // One ContentValues is reused; both keys are overwritten on every pass.
            ContentValues values = new ContentValues();
            for (Integer id : ids) {
                values.put("store", store);
                values.put("quest", id);
                // CONFLICT_IGNORE skips an id already in the store, so it keeps its _id and its
                // place. For example, store 3 holding [5, 9] plus [9, 2] becomes [5, 9, 2].
                db.insertWithOnConflict(TABLE_IDS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the ids from a store. Null removes nothing.
     */
    public void removeIds(List<Integer> ids, int store) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                // Deleting an id that is not in the store changes nothing.
                db.delete(TABLE_IDS, "store = ? AND quest = ?",
                        new String[]{String.valueOf(store), String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * How many of the ids are in store 4, as GameActivity counts a category's section progress.
     */
    public int countIds(List<Integer> ids) {
        // Loads store 4 once, then checks each id with List.contains. An id given twice in the
        // argument is counted twice.
        int count = 0;
        if (ids != null) {
            List<Integer> stored = getIds(4, false);
            for (Integer id : ids) {
                if (stored.contains(id)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Deletes the record of a mode and category; true if there was one.
     */
    public boolean resetProgress(int mode, int category) {
        // delete returns the number of rows removed, which UNIQUE (mode, category) keeps at 0 or
        // 1.
        return getWritableDatabase().delete(TABLE_RECORDS, "mode = ? AND category = ?",
                new String[]{String.valueOf(mode), String.valueOf(category)}) > 0;
    }

    /**
     * Keeps the best result of a mode and category: more right answers win, and the same number
     * wins with a shorter time above 0 (a time of 0 means not timed). A lower result changes nothing.
     */
    public void saveRecord(int mode, int category, int value, long time) {
        SQLiteDatabase db = getWritableDatabase();
        // The old record is read first because the update below needs its value, time and _id.
        QuizRecord old = findRecord(mode, category);
        ContentValues values = new ContentValues();
        values.put("mode", mode);
        values.put("category", category);
        values.put("value", value);
        values.put("time", time);
        if (old == null) {
            db.insert(TABLE_RECORDS, null, values);
        } else if (value > old.value || (value == old.value && time > 0 && (old.time <= 0 || time < old.time))) {
            db.update(TABLE_RECORDS, values, "_id = ?", new String[]{String.valueOf(old.id)});
        }
    }

    /**
     * The record of a mode and category, or null.
     */
    public QuizRecord findRecord(int mode, int category) {
        List<QuizRecord> records = queryRecords("mode = ? AND category = ?",
                new String[]{String.valueOf(mode), String.valueOf(category)});
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The category's best values in every mode out of total, or null if it has no record yet.
     */
    public ProgressRecord getRecord(int category, int total) {
        List<QuizRecord> records = getCategoryRecords(category);
        if (records.isEmpty()) {
            return null;
        }
        // One slot for each mode 0 to 4; a record with a mode outside that range is skipped, and
        // modes with no record stay 0.
        int[] values = new int[5];
        for (QuizRecord record : records) {
            if (record.mode >= 0 && record.mode < values.length) {
                values[record.mode] = record.value;
            }
        }
        // The value for mode 3 is filled in above but not handed to ProgressRecord.
        return new ProgressRecord(total, values[0], values[1], values[2], values[4]);
    }

    /**
     * The records of one category, one for each mode, by mode.
     */
    public List<QuizRecord> getCategoryRecords(int category) {
        return queryRecords("category = ? ORDER BY mode", new String[]{String.valueOf(category)});
    }

    /**
     * The records saved for a mode, best first (more right answers, then the shorter time).
     */
    public List<QuizRecord> getRecords(int mode) {
        // In SQLite, time <= 0 is 0 for timed rows and 1 for untimed ones, so among equal values
        // the untimed results come after the timed ones. _id then breaks any remaining tie by age.
        // For example, values 8/30000, 8/0 and 9/60000 sort as 9/60000, 8/30000, 8/0.
        return queryRecords("mode = ? ORDER BY value DESC, time <= 0, time ASC, _id ASC",
                new String[]{String.valueOf(mode)});
    }

    /**
     * Forgets every record and every stored id.
     */
    public void clearProgress() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_RECORDS, null, null);
        db.delete(TABLE_IDS, null, null);
    }

    public final List<QuizRecord> queryRecords(String where, String[] args) {
        List<QuizRecord> records = new ArrayList<>();
        // where is pasted into the SQL text, so it may carry an ORDER BY, as the callers' clauses
        // do; only args are bound as parameters.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + RECORD_COLUMNS + " FROM " + TABLE_RECORDS + " WHERE " + where, args);
        try {
            while (cursor.moveToNext()) {
                // time is read as a long and narrowed to int for QuizRecord.
                records.add(new QuizRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getInt(3), (int) cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
