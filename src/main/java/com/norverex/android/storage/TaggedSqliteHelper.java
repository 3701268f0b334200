/*
 * Base for SQLite open helpers that keeps a log tag. On every open it turns SQLite's synchronous
 * mode off; a failure is logged under that tag and the open goes on.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norverex.common.Logger;

public abstract class TaggedSqliteHelper extends SQLiteOpenHelper {
    protected final String tag;

    public TaggedSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String tag) {
        super(context, name, factory, version);
        this.tag = tag;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        try {
            // With synchronous off, SQLite does not wait for data to reach the disk, so a crash or
            // power loss can lose recent writes.
            db.execSQL("PRAGMA synchronous=off;");
        } catch (SQLException e) {
            Logger.error(this.tag, "onOpen()", e);
        }
    }
}
