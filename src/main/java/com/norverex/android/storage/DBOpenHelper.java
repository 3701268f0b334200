/*
 * Manages one SQLite database file through Android's SQLiteOpenHelper, holding the schema text for
 * four fixed tables and a format for per-chat message tables whose names are listed in
 * MESSAGE_COLLECTION. One process-wide instance is built by initialise and handed out by
 * getInstance, which returns null until initialise has run. A fresh database gets the four fixed
 * tables. On a version change, every listed chat table and the collection itself are dropped and
 * the collection is rebuilt empty, while the configuration and achievement tables are only created
 * if missing. Each open switches SQLite to unsynchronised writes.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = DBOpenHelper.class.getSimpleName();

    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which deletes
     * all stored messages through clearMessages.
     */
    private static final int DATABASE_VERSION = 13;

    private static final String DATABASE_NAME = "norverex.db";

    public static final String DB_TABLE_MESSAGE_COLLECTION = "MESSAGE_COLLECTION";

    public static final String DB_TABLE_CONFIGURATION = "CONFIGURATION";

    public static final String DB_TABLE_GLOBAL_ACHIEVEMENTS = "GLOBAL_ACHIEVEMENTS";

    public static final String DB_TABLE_USER_ACHIEVEMENTS = "USER_ACHIEVEMENTS";

    private static final String DB_OPTIMIZATION_SQL = "PRAGMA synchronous=off;";
    
    /**
     * Unlike the other tables this one has no IF NOT EXISTS, so clearMessages drops it before
     * creating it again; table names are unique, so one chat table maps to exactly one row.
     */
    private static final String DB_CREATE_TABLE_MESSAGE_COLLECTION = "CREATE TABLE " + DB_TABLE_MESSAGE_COLLECTION + " (_id INTEGER PRIMARY KEY, " + DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name + " TEXT UNIQUE NOT NULL, " + DB_MESSAGE_COLLECTION_COLUMNS.msg_col_chat_party_id + " INTEGER NOT NULL, " + DB_MESSAGE_COLLECTION_COLUMNS.msg_col_flags + " INTEGER NOT NULL);";

    private static final String DB_CREATE_TABLE_CONFIGURATION = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_CONFIGURATION + " (_id INTEGER PRIMARY KEY, " + DB_CONFIGURATION_COLUMNS.key + " TEXT UNIQUE NOT NULL, " + DB_CONFIGURATION_COLUMNS.value + " TEXT NOT NULL, " + DB_CONFIGURATION_COLUMNS.user_id + " INTEGER);";

    private static final String DB_CREATE_TABLE_GLOBAL_ACHIEVEMENTS = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_GLOBAL_ACHIEVEMENTS + " (_id INTEGER PRIMARY KEY, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id + " INTEGER NOT NULL, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_type_id + " INTEGER NOT NULL, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.name + " TEXT NOT NULL, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.description + " TEXT NOT NULL, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.image_url + " TEXT NOT NULL, " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id + " INTEGER);";

    /**
     * Rows inserted without achieved or time get 1 and 0 respectively.
     */
    private static final String DB_CREATE_TABLE_USER_ACHIEVEMENTS = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_USER_ACHIEVEMENTS + " (_id INTEGER PRIMARY KEY, " + DB_USER_ACHIEVEMENTS_COLUMNS.user_id + " INTEGER NOT NULL, " + DB_USER_ACHIEVEMENTS_COLUMNS.achievement_id + " INTEGER NOT NULL, " + DB_USER_ACHIEVEMENTS_COLUMNS.achieved + " INTEGER NOT NULL DEFAULT 1, " + DB_USER_ACHIEVEMENTS_COLUMNS.time + " INTEGER NOT NULL DEFAULT 0);";

    /**
     * Takes one %s, the chat table name, via String.format; its column order matches the ordinals
     * of DB_MESSAGE_COLUMNS, with _id first.
     */
    public static final String DB_CREATE_TABLE_MESSAGE_FMT = "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY, " + DB_MESSAGE_COLUMNS.msg_time_stamp + " INTEGER NOT NULL, " + DB_MESSAGE_COLUMNS.msg_norverex_id + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_source_type + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_data + " TEXT, " + DB_MESSAGE_COLUMNS.msg_total_size + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_mime_type + " TEXT, " + DB_MESSAGE_COLUMNS.msg_advert_url + " TEXT, " + DB_MESSAGE_COLUMNS.msg_source_id + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_target_id + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_flags + " INTEGER, " + DB_MESSAGE_COLUMNS.msg_status + " INTEGER NOT NULL, " + DB_MESSAGE_COLUMNS.msg_advert_impression_id + " TEXT, " + DB_MESSAGE_COLUMNS.msg_progress + " INTEGER);";
    
    protected static final String DB_DROP_TABLE_MESSAGE_COLLECTION = "DROP TABLE IF EXISTS " + DB_TABLE_MESSAGE_COLLECTION;
    
    protected static final String DB_DROP_TABLE_CONFIGURATION = "DROP TABLE IF EXISTS " + DB_TABLE_CONFIGURATION;
    
    protected static final String DB_DROP_TABLE_GLOBAL_ACHIEVEMENTS = "DROP TABLE IF EXISTS " + DB_TABLE_GLOBAL_ACHIEVEMENTS;
    
    protected static final String DB_DROP_TABLE_USER_ACHIEVEMENTS = "DROP TABLE IF EXISTS " + DB_TABLE_USER_ACHIEVEMENTS;
    
    protected static final String DB_DROP_TABLE_MESSAGE_FMT = "DROP TABLE IF EXISTS %s";

    /**
     * Each enum's ordinal equals its column's position in the matching CREATE statement, so
     * ordinal() serves as a cursor index when all columns are queried; here msg_col_table_name is
     * index 1.
     */
    public enum DB_MESSAGE_COLLECTION_COLUMNS {
        _id, msg_col_table_name, msg_col_chat_party_id, msg_col_flags
    }

    public enum DB_CONFIGURATION_COLUMNS {
        _id, key, value, user_id
    }

    public enum DB_GLOBAL_ACHIEVEMENTS_COLUMNS {
        _id, achievement_id, achievement_type_id, name, description, image_url, parent_achievement_id
    }

    public enum DB_USER_ACHIEVEMENTS_COLUMNS {
        _id, user_id, achievement_id, achieved, time
    }

    public enum DB_MESSAGE_COLUMNS {
        _id, msg_time_stamp, msg_norverex_id, msg_source_type, msg_data, msg_total_size, msg_mime_type, msg_advert_url, msg_source_id, msg_target_id, msg_flags, msg_status, msg_advert_impression_id, msg_progress
    }

    /**
     * Null until initialise is first called.
     */
    private static DBOpenHelper instance;

    /**
     * Only the first call creates the helper; later calls, even with another Context, leave the
     * existing instance unchanged.
     */
    public static void initialise(Context aContext) {
        if (instance == null) {
            instance = new DBOpenHelper(aContext);
        }
    }

    public static DBOpenHelper getInstance() {
        return instance;
    }

    private DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try covers all four statements, so a failure skips the remaining tables and is only
        // logged, and onCreate still returns normally.
        try {
            db.execSQL(DB_CREATE_TABLE_MESSAGE_COLLECTION);
            Log.d(TAG, "Created table " + DB_TABLE_MESSAGE_COLLECTION);

            db.execSQL(DB_CREATE_TABLE_CONFIGURATION);
            Log.d(TAG, "Created table " + DB_TABLE_CONFIGURATION);

            db.execSQL(DB_CREATE_TABLE_GLOBAL_ACHIEVEMENTS);
            Log.d(TAG, "Created table " + DB_TABLE_GLOBAL_ACHIEVEMENTS);

            db.execSQL(DB_CREATE_TABLE_USER_ACHIEVEMENTS);
            Log.d(TAG, "Created table " + DB_TABLE_USER_ACHIEVEMENTS);
        } catch (SQLException aSqle) {
            Log.e(TAG, "onCreate()", aSqle);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        try {
            // synchronous=off lets SQLite skip waiting for data to be flushed to disk after
            // writes, trading durability for speed; it runs on every open, not just the first.
            db.execSQL(DB_OPTIMIZATION_SQL);
        } catch (SQLException aSqle) {
            Log.e(TAG, "onOpen()", aSqle);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so every upgrade runs the same three steps;
        // clearMessages must come first because it reads the chat table names from the collection
        // before dropping it.
        try {
            clearMessages(db);
            createConfigurationIfNotExists(db);
            createAchievementsIfNotExists(db);
        } catch (SQLException aSqle) {
            Log.e(TAG, "onUpgrade()", aSqle);
        }
    }

    /**
     * Reads every collection row, drops the chat table each names, then drops and recreates the
     * collection. For example, a row naming chat_42 yields DROP TABLE IF EXISTS chat_42. An SQL
     * error while dropping ends the loop and is logged, leaving later chat tables in place, but
     * the collection is still rebuilt.
     */
    private void clearMessages(SQLiteDatabase db) throws SQLException {
        Cursor c = db.query(DB_TABLE_MESSAGE_COLLECTION, null, null, null, null, null, null);
        try {
            // The count check and moveToFirst together mean an empty collection drops no chat
            // tables.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    String chatTableName = c.getString(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name.ordinal());
                    // Rows with a null or empty table name are skipped rather than turned into a
                    // malformed DROP statement.
                    if (!TextUtils.isEmpty(chatTableName)) {
                        db.execSQL(String.format(DB_DROP_TABLE_MESSAGE_FMT, chatTableName));
                    }
                } while (c.moveToNext());
            }

        } catch (SQLException aSqle) {
            Log.e(TAG, "clearMessages()", aSqle);
        } finally {
            c.close();
        }
        // Runs after the cursor is closed; errors from here on propagate to onUpgrade, which logs
        // them.
        db.execSQL(DB_DROP_TABLE_MESSAGE_COLLECTION);
        Log.d(TAG, "Dropped table " + DB_TABLE_MESSAGE_COLLECTION);

        db.execSQL(DB_CREATE_TABLE_MESSAGE_COLLECTION);
        Log.d(TAG, "Created table " + DB_TABLE_MESSAGE_COLLECTION);
    }

    /**
     * IF NOT EXISTS keeps existing configuration rows intact across upgrades while supplying the
     * table on databases that lack it.
     */
    private void createConfigurationIfNotExists(SQLiteDatabase db) throws SQLException {
        db.execSQL(DB_CREATE_TABLE_CONFIGURATION);
    }

    /**
     * Same rule as configuration: existing achievement rows survive the upgrade and only missing
     * tables are created.
     */
    private void createAchievementsIfNotExists(SQLiteDatabase db) throws SQLException {
        db.execSQL(DB_CREATE_TABLE_GLOBAL_ACHIEVEMENTS);
        db.execSQL(DB_CREATE_TABLE_USER_ACHIEVEMENTS);
    }
}
