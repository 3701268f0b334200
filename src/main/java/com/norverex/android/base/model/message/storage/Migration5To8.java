/*
 * Brings the message database schema from version 5 straight to version 8 in one Room step. It
 * adds maxedAt to Conversation and creates the ConversationLastRead, DraftMessage and Message
 * tables, along with Message's indexes and an FTS4 table over its content. It then rebuilds
 * Conversation through a copy table. A post-migration callback runs last, once the whole schema is
 * in place.
 */
package com.norverex.android.base.model.message.storage;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from version 5 to version 8.
 */
final class Migration5To8 extends Migration
{
    /**
     * Created with each migration object; only its onPostMigrate is used, as the final step of
     * migrate.
     */
    private final AutoMigrationSpec callback = new MessageDatabase.Callback2();

    public Migration5To8()
    {
        // Declared as a single 5-to-8 span, so a version-5 database can reach version 8 with this
        // one migrate call.
        super(5, 8);
    }

    /**
     * Order matters in the Conversation rebuild: rows are copied into _new_Conversation before the
     * old table is dropped, and the rename only succeeds once the name Conversation is free.
     * maxedAt is left out of the INSERT column list, so every copied row takes the DEFAULT 0. The
     * value set by the earlier ALTER is discarded with the old table, and it was 0 on every row
     * anyway. The CREATE ... IF NOT EXISTS statements leave any table or index that already exists
     * untouched.
     */
    @Override
    public void migrate(SupportSQLiteDatabase database)
    {
        // Add the 'maxedAt' field.
        database
            .execSQL("ALTER TABLE `Conversation` ADD COLUMN `maxedAt` INTEGER NOT NULL DEFAULT 0");

        // Create ConversationLastRead entity
        database
            .execSQL("CREATE TABLE IF NOT EXISTS `ConversationLastRead` (`id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `lastRead` INTEGER NOT NULL, PRIMARY KEY(`id`, `isGroup`))");

        // Create new DraftMessage entity
        database
            .execSQL("CREATE TABLE IF NOT EXISTS `DraftMessage` (`userId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `content` TEXT NOT NULL, `timestampMicro` INTEGER NOT NULL, PRIMARY KEY(`userId`, `id`, `isGroup`))");

        // Create Message entity
        database
            .execSQL("CREATE TABLE IF NOT EXISTS `Message` (`conversationId` TEXT NOT NULL, `recipient` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `originator` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `content` TEXT NOT NULL, `timestampMicro` INTEGER NOT NULL, `messageStatus` TEXT NOT NULL, `uuid` TEXT, `flightId` TEXT, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `metadata_tipped` INTEGER, `metadata_spam` INTEGER, `metadata_deleted` INTEGER, `metadata_formatting` TEXT, `metadata_imp` TEXT, `embeds_items` TEXT, `lastEdit_subscriberId` INTEGER, `lastEdit_timestamp` INTEGER)");

        // Create Message entity index
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_timestampMicro` ON `Message` (`conversationId` ASC, `timestampMicro` DESC)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_conversationId` ON `Message` (`conversationId`)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_timestampMicro` ON `Message` (`timestampMicro` ASC)");
        database
            .execSQL("CREATE INDEX IF NOT EXISTS `index_Message_mimeType` ON `Message` (`mimeType`)");

        // Create Message entity unique indexes
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_flightId` ON `Message` (`conversationId`, `flightId`)");
        // SQLite counts NULLs as distinct in a unique index, so any number of rows in one
        // conversation may have a null uuid, and likewise a null flightId for the index above.
        // Only two equal non-null values in the same conversation are rejected.
        database
            .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_uuid` ON `Message` (`conversationId`, `uuid`)");

        // Create virtual MessageFTS FTS table
        database
            .execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `MessageFTS` USING FTS4(`content` TEXT NOT NULL, content=`Message`)");

        // Create new Conversation entity
        database
            .execSQL("CREATE TABLE IF NOT EXISTS `_new_Conversation` (`id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `maxedAt` INTEGER NOT NULL DEFAULT 0, `preview_timestamp` INTEGER NOT NULL, `preview_message` TEXT NOT NULL, `preview_originatorId` INTEGER NOT NULL, `preview_mimetype` TEXT NOT NULL, `preview_isDeleted` INTEGER NOT NULL, `preview_isSpam` INTEGER NOT NULL, `preview_edited_subscriberId` INTEGER, `preview_edited_timestamp` INTEGER, PRIMARY KEY(`id`, `isGroup`))");

        // Copy the data
        database
            .execSQL("INSERT INTO `_new_Conversation` (`id`,`isGroup`,`unreadCount`,`preview_timestamp`,`preview_message`,`preview_originatorId`,`preview_mimetype`,`preview_isDeleted`,`preview_isSpam`,`preview_edited_subscriberId`,`preview_edited_timestamp`) SELECT `id`,`isGroup`,`unreadCount`,`preview_timestamp`,`preview_message`,`preview_originatorId`,`preview_mimetype`,`preview_isDeleted`,`preview_isSpam`,`preview_edited_subscriberId`,`preview_edited_timestamp` FROM `Conversation`");

        // Remove the old table
        database
            .execSQL("DROP TABLE `Conversation`");

        // Change the table name to the correct one
        database
            .execSQL("ALTER TABLE `_new_Conversation` RENAME TO `Conversation`");

        // Execute post migration steps
        callback.onPostMigrate(database);
    }
}
