/*
 * Opens the app's SQLite database once per process and keeps the writable handle. init builds the
 * singleton on first call; the nested helper then runs onCreate for a new file or onUpgrade for an
 * older schema version. A fresh database gets only the CONFIGURATION table. Any upgrade removes
 * the legacy message and achievement tables and rebuilds CONFIGURATION empty, so stored
 * configuration rows do not survive a version bump. SQL errors during create or upgrade are logged
 * at info level, not thrown.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norverex.common.Logger;

import java.util.Locale;

/**
 * Process-wide holder for the writable "norverex.db" database.
 */
public class NorverexDatabase {
    private static final String LOG_TAG = "c";
    private static NorverexDatabase instance;

    private final SQLiteDatabase database;

    /**
     * getWritableDatabase opens or creates the file and runs onCreate or onUpgrade synchronously
     * before returning.
     */
    private NorverexDatabase(Context context) {
        this.database = new DatabaseHelper(context).getWritableDatabase();
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Only the first call creates the instance; later calls ignore their Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new NorverexDatabase(context);
        }
    }

    private static class DatabaseHelper extends TaggedSqliteHelper {
        public DatabaseHelper(Context context) {
            // Schema version 25: any installed file with a lower version goes through onUpgrade on
            // open. The helper's simple class name becomes the TaggedSqliteHelper log tag.
            super(context, "norverex.db", null, 25, DatabaseHelper.class.getSimpleName());
        }

        private void createConfigurationTable(SQLiteDatabase db) {
            // In SQLite, NULLs count as distinct in a UNIQUE constraint, so rows with a null
            // user_id can repeat the same key.
            db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURATION (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT NOT NULL, user_id INTEGER, UNIQUE(key, user_id));");
        }

        // Drops the message tables listed in MESSAGE_COLLECTION, then the legacy tables themselves.
        private void dropLegacyTables(SQLiteDatabase db) {
            Logger.debug(NorverexDatabase.getLogTag(), "dropLegacyTables()");
            try {
                // Reads every column; the loop below takes column index 1 as the name of a
                // per-message table to drop.
                Cursor c = db.query("MESSAGE_COLLECTION", null, null, null, null, null, null);
                if (c != null) {
                    try {
                        try {
                            // getCount() > 0 skips the loop on an empty collection before
                            // moveToFirst is tried.
                            if (c.getCount() > 0 && c.moveToFirst()) {
                                do {
                                    String message_table_name = c.getString(1);
                                    if (!TextUtils.isEmpty(message_table_name)) {
                                        Logger.debug(NorverexDatabase.getLogTag(), "drop " + message_table_name);
                                        // IF EXISTS turns a name with no matching table into a
                                        // no-op.
                                        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s", new Object[]{message_table_name}));
                                    }
                                } while (c.moveToNext());
                            }
                        } catch (SQLException ex) {
                            // A failed DROP ends the loop, but the cursor is still closed and the
                            // fixed legacy tables below are still dropped.
                            Logger.info(NorverexDatabase.getLogTag(), "dropLegacyTables() clearing messages... " + ex.getMessage());
                        }
                    } catch (Throwable throwable) {
                        // Closes the cursor on any other error before rethrowing it.
                        c.close();
                        throw throwable;
                    }
                }
                c.close();
                Logger.debug(NorverexDatabase.getLogTag(), "Drop table MESSAGE_COLLECTION");
                // The fixed legacy tables go only after the per-message tables listed in
                // MESSAGE_COLLECTION have been dropped.
                db.execSQL("DROP TABLE IF EXISTS MESSAGE_COLLECTION");
                Logger.debug(NorverexDatabase.getLogTag(), "Drop table GLOBAL_ACHIEVEMENTS");
                db.execSQL("DROP TABLE IF EXISTS GLOBAL_ACHIEVEMENTS");
                Logger.debug(NorverexDatabase.getLogTag(), "Drop table USER_ACHIEVEMENTS");
                db.execSQL("DROP TABLE IF EXISTS USER_ACHIEVEMENTS");
            } catch (SQLException ex) {
                // Also reached when MESSAGE_COLLECTION does not exist: the query throws, so the
                // three fixed DROPs are skipped and the upgrade continues.
                Logger.info(NorverexDatabase.getLogTag(), "dropLegacyTables(): " + ex.getMessage());
            }
        }

        private void recreateConfigurationTable(SQLiteDatabase db) {
            // Dropping first discards all existing configuration rows, so the table comes back
            // empty with the current column layout.
            db.execSQL("DROP TABLE IF EXISTS CONFIGURATION");
            createConfigurationTable(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                createConfigurationTable(db);
                Logger.debug(NorverexDatabase.getLogTag(), "Created table CONFIGURATION");
            } catch (SQLException ex) {
                // A failure here leaves a new database without CONFIGURATION.
                Logger.info(NorverexDatabase.getLogTag(), "onCreate(): " + ex.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // dropLegacyTables catches its own SQL errors, so the configuration rebuild still
                // runs after a failed cleanup.
                dropLegacyTables(db);
                recreateConfigurationTable(db);
            } catch (SQLException ex) {
                Logger.info(NorverexDatabase.getLogTag(), "onUpgrade(): " + ex.getMessage());
            }
        }
    }
}
