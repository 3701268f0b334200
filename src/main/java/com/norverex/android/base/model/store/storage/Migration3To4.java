/*
 * Moves the schema from version 3 to 4 by adding a nullable integer validUntil column to both the
 * Product and ProductProfile tables, so existing rows receive NULL there.
 */
package com.norverex.android.base.model.store.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `Product` ADD COLUMN `validUntil` INTEGER DEFAULT NULL");
        database.execSQL("ALTER TABLE `ProductProfile` ADD COLUMN `validUntil` INTEGER DEFAULT NULL");
    }
}
