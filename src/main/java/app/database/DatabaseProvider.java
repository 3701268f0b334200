/*
 * Contract for handing out SQLite databases opened for reading or for writing.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Provides {@link SQLiteDatabase} instances.
 */
@Deprecated
public interface DatabaseProvider {

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
