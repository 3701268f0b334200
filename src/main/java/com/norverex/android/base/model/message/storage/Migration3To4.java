/*
 * Moves the schema from version 3 to 4 by adding the ConversationSlowMode table. Its composite key
 * on id and isGroup allows one expiry row per conversation and group flag.
 */
package com.norverex.android.base.model.message.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Create the new ConversationSlowMode table
        database.execSQL("CREATE TABLE IF NOT EXISTS `ConversationSlowMode` (" +
            "`id` INTEGER NOT NULL, " +
            "`isGroup` INTEGER NOT NULL, " +
            "`expiresAt` INTEGER NOT NULL, " +
            "PRIMARY KEY(`id`, `isGroup`))"
        );
    }

    public Migration3To4() {
        super(3, 4);
    }
}
