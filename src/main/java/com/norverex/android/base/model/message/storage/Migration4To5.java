/*
 * Steps the schema from version 4 to 5 without changing any table, so Room can open a version-4
 * database at version 5.
 */
package com.norverex.android.base.model.message.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration4To5 extends Migration {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // No schema changes
    }

    public Migration4To5() {
        super(4, 5);
    }
}
