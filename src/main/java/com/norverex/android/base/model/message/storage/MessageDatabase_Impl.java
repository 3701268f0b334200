/*
 * Defines the SQLite schema behind MessageDatabase and hands out its data-access objects. When the
 * file is opened, a RoomOpenHelper delegate creates the seven entity tables, their indexes and the
 * full-text sync triggers for a fresh file, or works with the migrations for an older one, then
 * validates the live schema table by table against the expected shape. An invalidation tracker
 * ties the full-text table to Message so observers learn of changes to either. clearAllTables
 * empties every table in one transaction. The DAO getters build each DAO lazily, at most once per
 * database instance, each holding this database.
 */
package com.norverex.android.base.model.message.storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete MessageDatabase that supplies the schema hooks and DAO getters; one instance owns one
 * open helper and the DAOs built from it.
 */
public final class MessageDatabase_Impl extends MessageDatabase {
  /**
   * Each DAO field starts null and is set once, under this object's lock, by its getter; volatile
   * makes a fully built DAO visible to threads that read it without taking the lock.
   */
  private volatile ClearedConversationDao _clearedConversationDao;

  private volatile ConversationDao _conversationDao;

  /**
   * Cached by getConversationPreviewDao, whose return type is this DAO.
   */
  private volatile ConversationSlowModeDao _conversationSlowModeDao;

  /**
   * Holds a CountDaoImpl once getPurgeDao has run.
   */
  private volatile ConversationLastReadDao _conversationLastReadDao;

  private volatile MessageDao _messageDao;

  /**
   * Wraps the schema delegate in a RoomOpenHelper callback and asks the configured factory for a
   * helper; the create, migrate, validate and open steps below run when the helper first opens the
   * file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 9 is the schema version; a file at a lower version goes through migration, and the
    // validation below describes version 9 only.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new file. Conversation is keyed by the pair (id, isGroup), so rows (5,
        // 0) and (5, 1) can both exist; maxedAt's DEFAULT 0 must match the default given in
        // validation or the check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Conversation` (`id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `maxedAt` INTEGER NOT NULL DEFAULT 0, `preview_timestamp` INTEGER NOT NULL, `preview_message` TEXT NOT NULL, `preview_originatorId` INTEGER NOT NULL, `preview_mimetype` TEXT NOT NULL, `preview_isDeleted` INTEGER NOT NULL, `preview_isSpam` INTEGER NOT NULL, `preview_edited_subscriberId` INTEGER, `preview_edited_timestamp` INTEGER, PRIMARY KEY(`id`, `isGroup`))");
        // Keyed by (userId, contactableIdentifier), so inserting the same pair twice conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClearedConversation` (`userId` INTEGER NOT NULL, `contactableIdentifier` TEXT NOT NULL, PRIMARY KEY(`userId`, `contactableIdentifier`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationSlowMode` (`id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, PRIMARY KEY(`id`, `isGroup`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationLastRead` (`id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `lastRead` INTEGER NOT NULL, PRIMARY KEY(`id`, `isGroup`))");
        // The three-column key allows at most one draft per (userId, id, isGroup).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DraftMessage` (`userId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `content` TEXT NOT NULL, `timestampMicro` INTEGER NOT NULL, PRIMARY KEY(`userId`, `id`, `isGroup`))");
        // rowId is INTEGER PRIMARY KEY, so it aliases SQLite's rowid; the FTS triggers use that
        // rowid as the docid tying an index entry to its message. AUTOINCREMENT keeps ids of
        // deleted rows from being reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`conversationId` TEXT NOT NULL, `recipient` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `originator` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `content` TEXT NOT NULL, `timestampMicro` INTEGER NOT NULL, `messageStatus` TEXT NOT NULL, `uuid` TEXT, `flightId` TEXT, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `metadata_tipped` INTEGER, `metadata_spam` INTEGER, `metadata_deleted` INTEGER, `metadata_formatting` TEXT, `metadata_imp` TEXT, `embeds_items` TEXT, `lastEdit_subscriberId` INTEGER, `lastEdit_timestamp` INTEGER)");
        // Two messages in one conversation may not share a timestampMicro: inserting a second row
        // at an existing (conversationId, timestampMicro) pair conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_timestampMicro` ON `Message` (`conversationId` ASC, `timestampMicro` DESC)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_conversationId` ON `Message` (`conversationId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_timestampMicro` ON `Message` (`timestampMicro` ASC)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_mimeType` ON `Message` (`mimeType`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_messageStatus` ON `Message` (`messageStatus`)");
        // SQLite counts NULLs as distinct in unique indexes, so many messages in one conversation
        // may have a null flightId; two rows ('c1', 'f7') clash but two ('c1', NULL) do not. The
        // uuid index below behaves the same way.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_flightId` ON `Message` (`conversationId`, `flightId`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_conversationId_uuid` ON `Message` (`conversationId`, `uuid`)");
        // External-content FTS4 table: it indexes Message.content but stores no text itself, so it
        // relies on the four triggers that follow to stay in step with Message.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `MessageFTS` USING FTS4(`content` TEXT NOT NULL, content=`Message`)");
        // On update the old entry is removed before the row changes and the new one is added
        // after, so an edited message is found by its new text only; a delete just removes the
        // entry.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_BEFORE_UPDATE BEFORE UPDATE ON `Message` BEGIN DELETE FROM `MessageFTS` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_BEFORE_DELETE BEFORE DELETE ON `Message` BEGIN DELETE FROM `MessageFTS` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_AFTER_UPDATE AFTER UPDATE ON `Message` BEGIN INSERT INTO `MessageFTS`(`docid`, `content`) VALUES (NEW.`rowid`, NEW.`content`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_AFTER_INSERT AFTER INSERT ON `Message` BEGIN INSERT INTO `MessageFTS`(`docid`, `content`) VALUES (NEW.`rowid`, NEW.`content`); END");
        // room_master_table holds a single row, id 42, whose identity hash RoomOpenHelper compares
        // with the hashes it was given, to detect a file whose schema no longer matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aac3b7c55cbe1e8b41b825cc7ee8a863')");
      }

      // Used for destructive migration; in SQLite, dropping Message also drops its indexes and FTS
      // triggers. Callbacks hear onDestructiveMigration only after every table is gone, and
      // mCallbacks may be null when none were registered.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `ClearedConversation`");
        _db.execSQL("DROP TABLE IF EXISTS `ConversationSlowMode`");
        _db.execSQL("DROP TABLE IF EXISTS `ConversationLastRead`");
        _db.execSQL("DROP TABLE IF EXISTS `DraftMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageFTS`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to registered callbacks; the tables already exist by now, made in
      // createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the handle and starts the invalidation tracker before user callbacks run, so a
      // callback that queries or observes sees a ready database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Re-creates the four sync triggers once migrations finish; the SQL must match
      // createAllTables so that a migrated file and a fresh one end with the same triggers.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_BEFORE_UPDATE BEFORE UPDATE ON `Message` BEGIN DELETE FROM `MessageFTS` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_BEFORE_DELETE BEFORE DELETE ON `Message` BEGIN DELETE FROM `MessageFTS` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_AFTER_UPDATE AFTER UPDATE ON `Message` BEGIN INSERT INTO `MessageFTS`(`docid`, `content`) VALUES (NEW.`rowid`, NEW.`content`); END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_MessageFTS_AFTER_INSERT AFTER INSERT ON `Message` BEGIN INSERT INTO `MessageFTS`(`docid`, `content`) VALUES (NEW.`rowid`, NEW.`content`); END");
      }

      // Removes the FTS sync triggers before migrations run, so statements that copy or rewrite
      // Message do not fire index updates midway; onPostMigrate puts them back.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each table, compares it with what TableInfo.read finds
      // in the file, and returns at the first mismatch with a message holding both shapes; only
      // when all seven agree is the result valid. In each Column, the fourth argument is the
      // column's place in the primary key (0 means not in it) and the fifth is its default.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(12);
        // Positions 1 and 2 give the key order (id, isGroup), matching PRIMARY KEY(`id`,
        // `isGroup`).
        _columnsConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "0" mirrors DEFAULT 0 in the CREATE statement; a maxedAt column without that
        // default fails here.
        _columnsConversation.put("maxedAt", new TableInfo.Column("maxedAt", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_timestamp", new TableInfo.Column("preview_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_message", new TableInfo.Column("preview_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_originatorId", new TableInfo.Column("preview_originatorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_mimetype", new TableInfo.Column("preview_mimetype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_isDeleted", new TableInfo.Column("preview_isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_isSpam", new TableInfo.Column("preview_isSpam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false for these two columns, matching their lack of NOT NULL in the CREATE
        // statement.
        _columnsConversation.put("preview_edited_subscriberId", new TableInfo.Column("preview_edited_subscriberId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("preview_edited_timestamp", new TableInfo.Column("preview_edited_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected on Conversation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversation = new TableInfo("Conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "Conversation");
        // Returning here skips the tables not yet checked; the message names the entity class so
        // the failure points at the right table.
        if (! _infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "Conversation(com.norverex.android.base.model.message.storage.ConversationEntity).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsClearedConversation = new HashMap<String, TableInfo.Column>(2);
        // Composite key again: userId first, contactableIdentifier second.
        _columnsClearedConversation.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClearedConversation.put("contactableIdentifier", new TableInfo.Column("contactableIdentifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClearedConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClearedConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClearedConversation = new TableInfo("ClearedConversation", _columnsClearedConversation, _foreignKeysClearedConversation, _indicesClearedConversation);
        final TableInfo _existingClearedConversation = TableInfo.read(_db, "ClearedConversation");
        if (! _infoClearedConversation.equals(_existingClearedConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "ClearedConversation(com.norverex.android.base.model.message.storage.ClearedConversationEntity).\n"
                  + " Expected:\n" + _infoClearedConversation + "\n"
                  + " Found:\n" + _existingClearedConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsConversationSlowMode = new HashMap<String, TableInfo.Column>(3);
        _columnsConversationSlowMode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationSlowMode.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationSlowMode.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationSlowMode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationSlowMode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationSlowMode = new TableInfo("ConversationSlowMode", _columnsConversationSlowMode, _foreignKeysConversationSlowMode, _indicesConversationSlowMode);
        final TableInfo _existingConversationSlowMode = TableInfo.read(_db, "ConversationSlowMode");
        if (! _infoConversationSlowMode.equals(_existingConversationSlowMode)) {
          return new RoomOpenHelper.ValidationResult(false, "ConversationSlowMode(com.norverex.android.base.model.message.storage.ConversationSlowModeEntity).\n"
                  + " Expected:\n" + _infoConversationSlowMode + "\n"
                  + " Found:\n" + _existingConversationSlowMode);
        }
        final HashMap<String, TableInfo.Column> _columnsConversationLastRead = new HashMap<String, TableInfo.Column>(3);
        _columnsConversationLastRead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationLastRead.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationLastRead.put("lastRead", new TableInfo.Column("lastRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationLastRead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationLastRead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationLastRead = new TableInfo("ConversationLastRead", _columnsConversationLastRead, _foreignKeysConversationLastRead, _indicesConversationLastRead);
        final TableInfo _existingConversationLastRead = TableInfo.read(_db, "ConversationLastRead");
        if (! _infoConversationLastRead.equals(_existingConversationLastRead)) {
          return new RoomOpenHelper.ValidationResult(false, "ConversationLastRead(com.norverex.android.base.model.message.storage.ConversationLastReadEntity).\n"
                  + " Expected:\n" + _infoConversationLastRead + "\n"
                  + " Found:\n" + _existingConversationLastRead);
        }
        final HashMap<String, TableInfo.Column> _columnsDraftMessage = new HashMap<String, TableInfo.Column>(6);
        // Three-part key order: userId, id, isGroup.
        _columnsDraftMessage.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraftMessage.put("timestampMicro", new TableInfo.Column("timestampMicro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftMessage = new TableInfo("DraftMessage", _columnsDraftMessage, _foreignKeysDraftMessage, _indicesDraftMessage);
        final TableInfo _existingDraftMessage = TableInfo.read(_db, "DraftMessage");
        if (! _infoDraftMessage.equals(_existingDraftMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "DraftMessage(com.norverex.android.base.model.message.storage.DraftMessageEntity).\n"
                  + " Expected:\n" + _infoDraftMessage + "\n"
                  + " Found:\n" + _existingDraftMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(19);
        _columnsMessage.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("recipient", new TableInfo.Column("recipient", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("originator", new TableInfo.Column("originator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("timestampMicro", new TableInfo.Column("timestampMicro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("flightId", new TableInfo.Column("flightId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rowId alone is the primary key; every other Message column has position 0.
        _columnsMessage.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("metadata_tipped", new TableInfo.Column("metadata_tipped", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("metadata_spam", new TableInfo.Column("metadata_spam", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("metadata_deleted", new TableInfo.Column("metadata_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("metadata_formatting", new TableInfo.Column("metadata_formatting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("metadata_imp", new TableInfo.Column("metadata_imp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("embeds_items", new TableInfo.Column("embeds_items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("lastEdit_subscriberId", new TableInfo.Column("lastEdit_subscriberId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("lastEdit_timestamp", new TableInfo.Column("lastEdit_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        // All seven indexes are listed with their uniqueness and sort orders, and the first one
        // expects timestampMicro DESC, as in its CREATE INDEX.
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(7);
        _indicesMessage.add(new TableInfo.Index("index_Message_conversationId_timestampMicro", true, Arrays.asList("conversationId", "timestampMicro"), Arrays.asList("ASC", "DESC")));
        // A single column with no order in its CREATE INDEX is recorded as ASC, which is SQLite's
        // default order.
        _indicesMessage.add(new TableInfo.Index("index_Message_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_Message_timestampMicro", false, Arrays.asList("timestampMicro"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_Message_mimeType", false, Arrays.asList("mimeType"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_Message_messageStatus", false, Arrays.asList("messageStatus"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_Message_conversationId_flightId", true, Arrays.asList("conversationId", "flightId"), Arrays.asList("ASC", "ASC")));
        _indicesMessage.add(new TableInfo.Index("index_Message_conversationId_uuid", true, Arrays.asList("conversationId", "uuid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(com.norverex.android.base.model.message.storage.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // The FTS table is checked by its column set and its CREATE statement rather than by
        // TableInfo.
        final HashSet<String> _columnsMessageFTS = new HashSet<String>(2);
        _columnsMessageFTS.add("content");
        final FtsTableInfo _infoMessageFTS = new FtsTableInfo("MessageFTS", _columnsMessageFTS, "CREATE VIRTUAL TABLE IF NOT EXISTS `MessageFTS` USING FTS4(`content` TEXT NOT NULL, content=`Message`)");
        final FtsTableInfo _existingMessageFTS = FtsTableInfo.read(_db, "MessageFTS");
        if (! _infoMessageFTS.equals(_existingMessageFTS)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageFTS(com.norverex.android.base.model.message.storage.MessageFTS).\n"
                  + " Expected:\n" + _infoMessageFTS + "\n"
                  + " Found:\n" + _existingMessageFTS);
        }
        // Reached only when every table matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aac3b7c55cbe1e8b41b825cc7ee8a863", "b3798e6800167e15861d38674ea5a71e");
    // Builds the helper configuration with the database name from the Room configuration; with the
    // framework helper, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whoever built the database chooses the SQLite
    // implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Maps MessageFTS to its content table Message, so an observer of a query on MessageFTS is told
   * when Message changes; no views are declared. Only the tables named here can be observed.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("MessageFTS", "Message");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Conversation","ClearedConversation","ConversationSlowMode","ConversationLastRead","DraftMessage","Message","MessageFTS");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction: if any DELETE throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all the deletes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Conversation`");
      _db.execSQL("DELETE FROM `ClearedConversation`");
      _db.execSQL("DELETE FROM `ConversationSlowMode`");
      _db.execSQL("DELETE FROM `ConversationLastRead`");
      _db.execSQL("DELETE FROM `DraftMessage`");
      // Deleting from Message fires the BEFORE DELETE trigger, which removes each row's index
      // entry; the next statement clears whatever is left in MessageFTS.
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `MessageFTS`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failure; a full checkpoint moves WAL pages into the main file before
      // VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this method was called
      // within an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares; Room uses this
    // map to check that the converters were supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ClearedConversationDao.class, ClearedConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConversationSlowModeDao.class, ConversationSlowModeDaoImpl.getRequiredConverters());
    // ConversationLastReadDao's list comes from CountDaoImpl, the class that getPurgeDao builds
    // for that interface.
    _typeConvertersMap.put(ConversationLastReadDao.class, CountDaoImpl.getItems());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no spec classes are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Builds a fresh list with a new instance of each of the four migrations on every call.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new Migration3To4());
    _autoMigrations.add(new Migration4To5());
    _autoMigrations.add(new Migration5To8());
    _autoMigrations.add(new Migration8To9());
    return _autoMigrations;
  }

  /**
   * Double-checked locking: once the field is set, the unlocked read returns it, and the second
   * check under the lock stops two threads that both saw null from building two DAOs.
   */
  @Override
  public ConversationDao getConversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDaoImpl(this);
        }
        return _conversationDao;
      }
    }
  }

  /**
   * Same lazy, once-only creation as getConversationDao.
   */
  @Override
  public ClearedConversationDao getClearedConversationDao() {
    if (_clearedConversationDao != null) {
      return _clearedConversationDao;
    } else {
      synchronized(this) {
        if(_clearedConversationDao == null) {
          _clearedConversationDao = new ClearedConversationDaoImpl(this);
        }
        return _clearedConversationDao;
      }
    }
  }

  /**
   * Same pattern; the single MessageDaoImpl is shared by every caller of this database.
   */
  @Override
  public MessageDao getMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * Builds a ConversationSlowModeDaoImpl and caches it the same way.
   */
  @Override
  public ConversationSlowModeDao getConversationPreviewDao() {
    if (_conversationSlowModeDao != null) {
      return _conversationSlowModeDao;
    } else {
      synchronized(this) {
        if(_conversationSlowModeDao == null) {
          _conversationSlowModeDao = new ConversationSlowModeDaoImpl(this);
        }
        return _conversationSlowModeDao;
      }
    }
  }

  /**
   * Returns the ConversationLastReadDao, built as a CountDaoImpl and cached once like the other
   * DAOs.
   */
  @Override
  public ConversationLastReadDao getPurgeDao() {
    if (_conversationLastReadDao != null) {
      return _conversationLastReadDao;
    } else {
      synchronized(this) {
        if(_conversationLastReadDao == null) {
          _conversationLastReadDao = new CountDaoImpl(this);
        }
        return _conversationLastReadDao;
      }
    }
  }
}
