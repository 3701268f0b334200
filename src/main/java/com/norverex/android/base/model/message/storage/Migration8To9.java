/*
 * Rebuilds the Message table for version 9 with the create-copy-drop-rename pattern, then restores
 * its indexes and adds a new one on messageStatus. The column list of _new_Message matches the
 * Message table that the 5-to-8 step creates, so the copy maps one-to-one.
 */
package com.norverex.android.base.model.message.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from version 8 to version 9.
 */
final class Migration8To9 extends Migration
{
    public Migration8To9()
    {
        super(8, 9);
    }

    /**
     * rowId is copied explicitly, so existing row ids survive the rebuild. Dropping Message also
     * drops every index on it, which is why all of them are created again after the rename; the
     * renamed table starts with no indexes.
     */
    @Override
    public void migrate(SupportSQLiteDatabase database)
    {
        // Create new Message entity
        database
            .execSQL("CREATE TABLE IF NOT EXISTS `_new_Message` (`conversationId` TEXT NOT NULL, `recipient` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `originator` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `content` TEXT NOT NULL, `timestampMicro` INTEGER NOT NULL, `messageStatus` TEXT NOT NULL, `uuid` TEXT, `flightId` TEXT, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `metadata_tipped` INTEGER, `metadata_spam` INTEGER, `metadata_deleted` INTEGER, `metadata_formatting` TEXT, `metadata_imp` TEXT, `embeds_items` TEXT, `lastEdit_subscriberId` INTEGER, `lastEdit_timestamp` INTEGER)");

        // Copy the data
        database
            .execSQL("INSERT INTO `_new_Message` (`conversationId`,`recipient`,`isGroup`,`originator`,`mimeType`,`content`,`timestampMicro`,`messageStatus`,`uuid`,`flightId`,`rowId`,`metadata_tipped`,`metadata_spam`,`metadata_deleted`,`metadata_formatting`,`metadata_imp`,`embeds_items`,`lastEdit_subscriberId`,`lastEdit_timestamp`) SELECT `conversationId`,`recipient`,`isGroup`,`originator`,`mimeType`,`content`,`timestampMicro`,`messageStatus`,`uuid`,`flightId`,`rowId`,`metadata_tipped`,`metadata_spam`,`metadata_deleted`,`metadata_formatting`,`metadata_imp`,`embeds_items`,`lastEdit_subscriberId`,`lastEdit_timestamp` FROM `Message`");

        // Remove the old table
        database
            .execSQL("DROP TABLE `Message`");

        // Change the table name to the correct one
        database
            .execSQL("ALTER TABLE `_new_Message` RENAME TO `Message`");

        // Now Recreate the indices
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_timestampMicro` ON `Message` (`conversationId` ASC, `timestampMicro` DESC)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_conversationId` ON `Message` (`conversationId`)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_timestampMicro` ON `Message` (`timestampMicro` ASC)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_mimeType` ON `Message` (`mimeType`)");

        // Create the new Message entity message status index
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_messageStatus` ON `Message` (`messageStatus`)");

        // Unique indexes are built over rows that are already copied, so creating one throws if
        // two rows in a conversation share a non-null flightId or uuid, and migrate stops there.
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_flightId` ON `Message` (`conversationId`, `flightId`)");
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_uuid` ON `Message` (`conversationId`, `uuid`)");
    }
}
