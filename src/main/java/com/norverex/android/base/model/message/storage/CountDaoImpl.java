/*
 * Runs a caller-supplied query on the Room database and turns its first result cell into an int
 * count. getCount does not query by itself: it hands this object to a default helper on the
 * implemented interface.
 */
package com.norverex.android.base.model.message.storage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collections;
import java.util.List;

public final class CountDaoImpl implements ConversationLastReadDao
{
    private final RoomDatabase __database;

    public CountDaoImpl(final RoomDatabase database)
    {
        this.__database = database;
    }

    public static List getItems()
    {
        return Collections.emptyList();
    }

    @Override
    public int getCount()
    {
        return ConversationLastReadDao.CountDaoDefaults.getCount(this);
    }

    @Override
    public int queryCount(final SupportSQLiteQuery query)
    {
        // Room check that throws if this blocking read is made from inside a suspending
        // transaction.
        __database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__database, query, false, null);
        try
        {
            final Integer _result;
            // A query that returns no rows gives 0; otherwise only column 0 of the first row is
            // read.
            if (_cursor.moveToFirst())
            {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            }
            else
            {
                _result = 0;
            }
            return _result;
        }
        finally
        {
            // Runs on every path, including when reading the value throws.
            _cursor.close();
        }
    }
}
