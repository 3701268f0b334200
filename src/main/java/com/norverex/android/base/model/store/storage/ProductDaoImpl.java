/*
 * Reads and writes products, product profiles and the profiles' image and duration lists, turning
 * Kotlin suspend calls into work run by CoroutinesRoom. Writes go through replacing insertion
 * adapters or shared DELETE statements, each inside an explicit begin, successful, end
 * transaction. Reads bind a pooled RoomSQLiteQuery, map the cursor's columns back into entity
 * objects and release the query afterwards. Language, validUntil and target type pass through
 * LanguageCodeMapper, InstantConverters and StorageTypeConverters in both directions, and all four
 * lookups filter on an id plus the mapped language code. getProductProfile and the whole-profile
 * insertOrReplace run the interface's default bodies inside withTransaction.
 */
package com.norverex.android.base.model.store.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.util.InstantConverters;
import com.norverex.android.base.util.LanguageCodeMapper;
import com.norverex.android.base.util.LanguageRegistry.Language;
import com.norverex.android.base.util.StorageTypeConverters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ProductDaoImpl implements ProductDao {
    /**
     * The one database that every adapter, shared statement and query below is bound to; all reads
     * and writes in this class run against it.
     */
    private final RoomDatabase database;

    /**
     * Writes a ProductEntity into Product with INSERT OR REPLACE, so a row that clashes on a
     * unique or primary key is replaced instead of failing with a constraint error.
     */
    private final EntityInsertionAdapter productInsertionAdapter;

    /**
     * Same replace-on-conflict write for ProductProfile rows. It also flattens the embedded
     * availability object into two columns of the same row.
     */
    private final EntityInsertionAdapter productProfileInsertionAdapter;

    /**
     * Replace-on-conflict writer for ProductProfileImage rows. Given a list, it binds and executes
     * once per element.
     */
    private final EntityInsertionAdapter productProfileImageInsertionAdapter;

    /**
     * Replace-on-conflict writer for ProductProfileDuration rows, used with whole lists the same
     * way as the image adapter.
     */
    private final EntityInsertionAdapter productProfileDurationInsertionAdapter;

    private final SharedSQLiteStatement updateProductETagQuery;

    /**
     * A reusable DELETE statement. Callers acquire it before use and release it afterwards, so one
     * compiled statement is shared between calls.
     */
    private final SharedSQLiteStatement deleteAllProductsQuery;

    private final SharedSQLiteStatement deleteAllProductProfilesQuery;

    /**
     * Creates every adapter and statement once. Their SQL is compiled lazily on first acquire, and
     * they stay tied to the given database for this DAO's lifetime.
     */
    public ProductDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.productInsertionAdapter = new EntityInsertionAdapter<ProductEntity>(__db) {
            @Override
            protected String createQuery() {
                // The column list fixes the bind indexes used below, from 1 for id through 13 for
                // language. Adding or reordering a column means renumbering every bind call to
                // match.
                return "INSERT OR REPLACE INTO `Product` (`id`,`targetType`,`name`,`imageUrl`,`credits`,`reputationLevel`,`isLimited`,`promoText`,`charmId`,`botId`,`eTag`,`validUntil`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ProductEntity entity) {
                // id is a primitive and is always bound as a number. Each nullable field after it
                // binds NULL when absent, so the column stays NULL instead of holding a
                // placeholder.
                statement.bindLong(1, entity.getId());
                final StorageTypeConverters _storageTypeConverters = StorageTypeConverters.INSTANCE;
                // TargetType is stored as the string StorageTypeConverters returns. A null result
                // becomes NULL, and getProduct feeds that back through fromName.
                final String _tmp = _storageTypeConverters.toName(entity.getTargetType());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                if (entity.getImageUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getImageUrl());
                }
                statement.bindLong(5, entity.getCredits());
                statement.bindLong(6, entity.getReputationLevel());
                // Booleans are stored as 1 or 0. getProduct reads any nonzero value back as true.
                final int _tmp_1 = entity.isLimited() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                if (entity.getPromoText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPromoText());
                }
                // charmId and botId are boxed numbers. Unboxing them into bindLong happens only on
                // the non-null branch, which avoids a NullPointerException for absent ids.
                if (entity.getCharmId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getCharmId());
                }
                if (entity.getBotId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getBotId());
                }
                if (entity.getETag() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getETag());
                }
                final InstantConverters _instantConverters = InstantConverters.INSTANCE;
                // validUntil is turned into a Long by InstantConverters. A null result binds NULL,
                // the same value rows carried over from schema version 3 hold.
                final Long _tmp_2 = _instantConverters.toEpochMillis(entity.getValidUntil());
                if (_tmp_2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_2);
                }
                final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                // Language is stored as the integer code LanguageCodeMapper gives. Every read
                // query filters with the same mapping, so a row is found again only when it is
                // written and read with matching codes.
                final Integer _tmp_3 = _languageCodeMapper.toNorverexCode(entity.getLanguage());
                if (_tmp_3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_3);
                }
            }
        };
        this.productProfileInsertionAdapter = new EntityInsertionAdapter<ProductProfileEntity.InfoEntity>(__db) {
            @Override
            protected String createQuery() {
                // Columns 14 and 15, availability_start and availability_end, hold the embedded
                // availability object, whose start and end are bound separately below.
                return "INSERT OR REPLACE INTO `ProductProfile` (`id`,`typeId`,`heroImage`,`description`,`webContent`,`recipeId`,`userLevel`,`isStocked`,`isPremium`,`isRemoved`,`eTag`,`validUntil`,`language`,`availability_start`,`availability_end`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ProductProfileEntity.InfoEntity entity) {
                // id and typeId are primitives and always bound. recipeId further down is a boxed
                // number and may be NULL.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getTypeId());
                if (entity.getHeroImage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getHeroImage());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                if (entity.getWebContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getWebContent());
                }
                if (entity.getRecipeId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getRecipeId());
                }
                statement.bindLong(7, entity.getUserLevel());
                // The three flags isStocked, isPremium and isRemoved are each stored as 1 or 0,
                // and getInfo reads any nonzero value as true.
                final int _tmp = entity.isStocked() ? 1 : 0;
                statement.bindLong(8, _tmp);
                final int _tmp_1 = entity.isPremium() ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                final int _tmp_2 = entity.isRemoved() ? 1 : 0;
                statement.bindLong(10, _tmp_2);
                if (entity.getETag() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getETag());
                }
                final InstantConverters _instantConverters = InstantConverters.INSTANCE;
                final Long _tmp_3 = _instantConverters.toEpochMillis(entity.getValidUntil());
                if (_tmp_3 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_3);
                }
                final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                final Integer _tmp_4 = _languageCodeMapper.toNorverexCode(entity.getLanguage());
                if (_tmp_4 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_4);
                }
                // With no availability object both columns get NULL. With one present, start and
                // end are converted independently, and either may still be NULL. getInfo maps two
                // NULLs back to a null availability, whichever branch wrote them.
                final ProductProfileEntity.AvailabilityEntity availability = entity.getAvailability();
                if (availability != null) {
                    final InstantConverters _instantConverters_1 = InstantConverters.INSTANCE;
                    final Long _tmp_5 = _instantConverters_1.toEpochMillis(availability.getStart());
                    if (_tmp_5 == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, _tmp_5);
                    }
                    final Long _tmp_6 = _instantConverters_1.toEpochMillis(availability.getEnd());
                    if (_tmp_6 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, _tmp_6);
                    }
                } else {
                    statement.bindNull(14);
                    statement.bindNull(15);
                }
            }
        };
        this.productProfileImageInsertionAdapter = new EntityInsertionAdapter<ProductProfileEntity.ImageEntity>(__db) {
            @Override
            protected String createQuery() {
                // productId ties each image row to a product. Language is stored as a mapped code
                // like the other tables, so getImageList can filter by it.
                return "INSERT OR REPLACE INTO `ProductProfileImage` (`productId`,`id`,`url`,`language`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ProductProfileEntity.ImageEntity entity) {
                statement.bindLong(1, entity.getProductId());
                statement.bindLong(2, entity.getId());
                if (entity.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUrl());
                }
                // A language the mapper cannot code is written as NULL, and such a row never
                // matches getImageList's language filter.
                final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                final Integer _tmp = _languageCodeMapper.toNorverexCode(entity.getLanguage());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp);
                }
            }
        };
        this.productProfileDurationInsertionAdapter = new EntityInsertionAdapter<ProductProfileEntity.DurationEntity>(__db) {
            @Override
            protected String createQuery() {
                // Duration rows carry productId, id, days, credits and language. days and credits
                // are primitives and always bound.
                return "INSERT OR REPLACE INTO `ProductProfileDuration` (`productId`,`id`,`days`,`credits`,`language`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ProductProfileEntity.DurationEntity entity) {
                statement.bindLong(1, entity.getProductId());
                statement.bindLong(2, entity.getId());
                statement.bindLong(3, entity.getDays());
                statement.bindLong(4, entity.getCredits());
                // Same language coding as the image adapter. A NULL language keeps the row out of
                // getDurationList results.
                final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                final Integer _tmp = _languageCodeMapper.toNorverexCode(entity.getLanguage());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
            }
        };
        this.updateProductETagQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Product SET eTag = '' WHERE id = ? AND eTag <> ? AND language = ?";
                return _query;
            }
        };
        this.deleteAllProductsQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every Product row in every language is removed.
                final String _query = "DELETE FROM Product";
                return _query;
            }
        };
        this.deleteAllProductProfilesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every ProductProfile row in every language. The statement itself touches
                // only this table.
                final String _query = "DELETE FROM ProductProfile";
                return _query;
            }
        };
    }

    // Type converters this DAO requires from the database; there are none.
    public static List getEmptyList() {
        // Collections.emptyList returns a shared immutable list, so callers cannot add converters
        // to it.
        return Collections.emptyList();
    }

    /**
     * Runs the interface's default getProductProfile body. It is the block handed to withTransaction, which
     * supplies the inner continuation it runs with.
     */
    private Object loadProductInTransactionDefault(final int id,
            final Language language, final Continuation $completion) {
        // this is passed as the DAO the default body works on.
        return ProductDao.DefaultImpls.getProductProfile(this, id, language, $completion);
    }

    /**
     * Same arrangement for the interface's default insertOrReplace body.
     */
    private Object upsertProductProfileDefault(final ProductProfileEntity profile,
            final Continuation $completion) {
        return ProductDao.DefaultImpls.insertOrReplace(this, profile, $completion);
    }

    /**
     * The default body is run through withTransaction on this database instead of being called directly.
     * Calling DefaultImpls straight from here would bypass that wrapper.
     */
    @Override
    public Object getProductProfile(final int id, final Language language,
            final Continuation $completion) {
        // withTransaction suspends until the block completes. If the block throws, the transaction
        // rolls back and the exception reaches the caller. The lambda uses the continuation
        // withTransaction supplies, not $completion, so the default body resumes inside the
        // transaction.
        return RoomDatabaseKt.withTransaction(database, (innerContinuation) -> ProductDaoImpl.this.loadProductInTransactionDefault(id, language, innerContinuation), $completion);
    }

    /**
     * This overload writes only the InfoEntity row. The overload taking a whole
     * ProductProfileEntity runs the interface's default body instead.
     */
    @Override
    public Object insertOrReplace(final ProductProfileEntity.InfoEntity info,
            final Continuation $completion) {
        // The true flag tells CoroutinesRoom.execute that the callable runs as a transaction, so
        // it is dispatched accordingly. The explicit begin and end inside make the insert commit
        // only when setTransactionSuccessful is reached.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // If insert throws, setTransactionSuccessful is skipped, endTransaction in the
                // finally block rolls the write back, and the exception propagates to the
                // suspended caller.
                database.beginTransaction();
                try {
                    // INSERT OR REPLACE means calling this again with the same key replaces the
                    // stored row instead of adding a second one.
                    productProfileInsertionAdapter.insert(info);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Empties ProductProfile in a write transaction, reusing the shared DELETE statement instead
     * of compiling a new one per call.
     */
    @Override
    public Object deleteAllProfiles(final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction and released in the outer
                // finally. It therefore returns to the shared slot even when the delete or the
                // commit throws.
                final SupportSQLiteStatement _stmt = deleteAllProductProfilesQuery.acquire();
                try {
                    database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the count of removed rows, which is ignored
                        // here. An already empty table simply deletes zero rows and still commits.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllProductProfilesQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same acquire, transaction and release order as deleteAllProfiles, applied to the Product
     * table.
     */
    @Override
    public Object deleteAllProducts(final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = deleteAllProductsQuery.acquire();
                try {
                    database.beginTransaction();
                    try {
                        // A failure here skips setTransactionSuccessful, so endTransaction rolls
                        // back and no product rows are lost partially.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllProductsQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores one ProductEntity through the replacing adapter inside its own transaction. An
     * existing row with the same key is overwritten, including its eTag and validUntil.
     */
    @Override
    public Object insertProduct(final ProductEntity product,
            final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    productInsertionAdapter.insert(product);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns the durations stored for one product in one language. No matching rows gives an
     * empty list, never null.
     */
    @Override
    public Object getDurationList(final int productId, final Language language,
            final Continuation $completion) {
        // ORDER BY id gives callers a stable order. Without it, SQLite may return the rows in any
        // order.
        final String _sql = "SELECT * FROM ProductProfileDuration WHERE productId = ? AND language = ? ORDER BY id";
        // The pooled query is sized for 2 bind arguments and must be released exactly once, which
        // the callable's finally block does after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, productId);
        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
        // If the mapper yields no code, NULL is bound. Because language = NULL is never true in
        // SQL, the query then returns no rows.
        final Integer _tmp = _languageCodeMapper.toNorverexCode(language);
        if (_tmp == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp);
        }
        // The cancellation signal lets the running query be abandoned when the calling coroutine
        // is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false here means the read runs without a transaction, unlike the write methods above.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductProfileEntity.DurationEntity>>() {
            @Override
            public List<ProductProfileEntity.DurationEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws when a column is missing, so the table must
                    // carry all five columns named below.
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfCredits = CursorUtil.getColumnIndexOrThrow(_cursor, "credits");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    // Sized from getCount so the list need not grow while the loop visits each row
                    // once.
                    final List<ProductProfileEntity.DurationEntity> _result = new ArrayList<ProductProfileEntity.DurationEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ProductProfileEntity.DurationEntity _item;
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpDays;
                        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                        final long _tmpCredits;
                        _tmpCredits = _cursor.getLong(_cursorIndexOfCredits);
                        final Language _tmpLanguage;
                        final Integer _tmp;
                        // language is nullable. A NULL column is handed to the mapper as null
                        // instead of whatever getInt would report for it.
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfLanguage);
                        }
                        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                        _tmpLanguage = _languageCodeMapper.fromNorverexCode(_tmp);
                        // Constructor arguments follow the column order: productId, id, days,
                        // credits, language.
                        _item = new ProductProfileEntity.DurationEntity(_tmpProductId, _tmpId, _tmpDays, _tmpCredits, _tmpLanguage);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query goes back to the pool, on success and
                    // on failure alike.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Inserts the whole list in one transaction. Either every image is stored, or, if any row
     * throws, none are. An empty list commits with nothing written.
     */
    @Override
    public Object insertImages(final List<ProductProfileEntity.ImageEntity> images,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    productProfileImageInsertionAdapter.insert(images);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Looks up one profile info row by id and mapped language, and returns null when no row
     * matches.
     */
    @Override
    public Object getInfo(final int profileId, final Language language,
            final Continuation $completion) {
        final String _sql = "SELECT * FROM ProductProfile WHERE id = ? AND language = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, profileId);
        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
        final Integer _tmp = _languageCodeMapper.toNorverexCode(language);
        if (_tmp == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ProductProfileEntity.InfoEntity>() {
            @Override
            public ProductProfileEntity.InfoEntity call() {
                // The false argument asks DBUtil.query not to wrap the cursor for a whole copy, so
                // rows are read directly from it inside the try block.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
                    final int _cursorIndexOfHeroImage = CursorUtil.getColumnIndexOrThrow(_cursor, "heroImage");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfWebContent = CursorUtil.getColumnIndexOrThrow(_cursor, "webContent");
                    final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
                    final int _cursorIndexOfUserLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "userLevel");
                    final int _cursorIndexOfIsStocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isStocked");
                    final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
                    final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
                    final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    // The embedded availability object is rebuilt from these two flattened columns
                    // further down.
                    final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "availability_start");
                    final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "availability_end");
                    final ProductProfileEntity.InfoEntity _result;
                    // Only the first row is read. Any further rows with the same id and language
                    // are ignored, and an empty cursor leads to a null result.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpTypeId;
                        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
                        final String _tmpHeroImage;
                        if (_cursor.isNull(_cursorIndexOfHeroImage)) {
                            _tmpHeroImage = null;
                        } else {
                            _tmpHeroImage = _cursor.getString(_cursorIndexOfHeroImage);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpWebContent;
                        if (_cursor.isNull(_cursorIndexOfWebContent)) {
                            _tmpWebContent = null;
                        } else {
                            _tmpWebContent = _cursor.getString(_cursorIndexOfWebContent);
                        }
                        final Integer _tmpRecipeId;
                        // recipeId is a boxed Integer, so a NULL column stays null instead of
                        // becoming 0.
                        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
                            _tmpRecipeId = null;
                        } else {
                            _tmpRecipeId = _cursor.getInt(_cursorIndexOfRecipeId);
                        }
                        final int _tmpUserLevel;
                        _tmpUserLevel = _cursor.getInt(_cursorIndexOfUserLevel);
                        final boolean _tmpIsStocked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStocked);
                        // Any nonzero stored value counts as true, matching the 1 or 0 written by
                        // the adapter. The same holds for the two flags below.
                        _tmpIsStocked = _tmp != 0;
                        final boolean _tmpIsPremium;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
                        _tmpIsPremium = _tmp_1 != 0;
                        final boolean _tmpIsRemoved;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
                        _tmpIsRemoved = _tmp_2 != 0;
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        final Instant _tmpValidUntil;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfValidUntil)) {
                            _tmp_3 = null;
                        } else {
                            // validUntil is NULL for rows that existed before version 4 and for
                            // rows written without it. That null goes to fromEpochMillis
                            // unchanged.
                            _tmp_3 = _cursor.getLong(_cursorIndexOfValidUntil);
                        }
                        final InstantConverters _instantConverters = InstantConverters.INSTANCE;
                        _tmpValidUntil = _instantConverters.fromEpochMillis(_tmp_3);
                        final Language _tmpLanguage;
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfLanguage);
                        }
                        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                        _tmpLanguage = _languageCodeMapper.fromNorverexCode(_tmp_4);
                        final ProductProfileEntity.AvailabilityEntity _tmpAvailability;
                        // Availability is null only when both columns are NULL. If just one is
                        // set, an AvailabilityEntity is still built with the other side null. For
                        // example, a stored start with a NULL end gives an object with that start
                        // and a null end.
                        if ((_cursor.isNull(_cursorIndexOfStart) && _cursor.isNull(_cursorIndexOfEnd))) {
                            _tmpAvailability = null;
                        } else {
                            final Instant _tmpStart;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfStart)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfStart);
                            }
                            final InstantConverters _instantConverters_1 = InstantConverters.INSTANCE;
                            _tmpStart = _instantConverters_1.fromEpochMillis(_tmp_5);
                            final Instant _tmpEnd;
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfEnd)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfEnd);
                            }
                            final InstantConverters _instantConverters_2 = InstantConverters.INSTANCE;
                            _tmpEnd = _instantConverters_2.fromEpochMillis(_tmp_6);
                            _tmpAvailability = new ProductProfileEntity.AvailabilityEntity(_tmpStart, _tmpEnd);
                        }
                        // The constructor order differs from the column order. Availability comes
                        // right after recipeId and before userLevel, so a change to the
                        // constructor has to be matched here.
                        _result = new ProductProfileEntity.InfoEntity(_tmpId, _tmpTypeId, _tmpHeroImage, _tmpDescription, _tmpWebContent, _tmpRecipeId, _tmpAvailability, _tmpUserLevel, _tmpIsStocked, _tmpIsPremium, _tmpIsRemoved, _tmpETag, _tmpValidUntil, _tmpLanguage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Loads one product row by id and mapped language, and returns null when no row matches.
     */
    @Override
    public Object getProduct(final int productId, final Language language,
            final Continuation $completion) {
        final String _sql = "SELECT * FROM Product WHERE id = ? AND language = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, productId);
        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
        final Integer _tmp = _languageCodeMapper.toNorverexCode(language);
        if (_tmp == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ProductEntity>() {
            @Override
            public ProductEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // These names must match the columns the product adapter writes. A column
                    // dropped from the table makes this lookup throw before any row is read.
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    final int _cursorIndexOfCredits = CursorUtil.getColumnIndexOrThrow(_cursor, "credits");
                    final int _cursorIndexOfReputationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "reputationLevel");
                    final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
                    final int _cursorIndexOfPromoText = CursorUtil.getColumnIndexOrThrow(_cursor, "promoText");
                    final int _cursorIndexOfCharmId = CursorUtil.getColumnIndexOrThrow(_cursor, "charmId");
                    final int _cursorIndexOfBotId = CursorUtil.getColumnIndexOrThrow(_cursor, "botId");
                    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
                    final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final ProductEntity _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final ProductEntity.TargetType _tmpTargetType;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfTargetType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTargetType);
                        }
                        final StorageTypeConverters _storageTypeConverters = StorageTypeConverters.INSTANCE;
                        // targetType goes back through StorageTypeConverters.fromName, and a NULL
                        // column reaches it as null.
                        _tmpTargetType = _storageTypeConverters.fromName(_tmp);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        final long _tmpCredits;
                        _tmpCredits = _cursor.getLong(_cursorIndexOfCredits);
                        final int _tmpReputationLevel;
                        _tmpReputationLevel = _cursor.getInt(_cursorIndexOfReputationLevel);
                        final boolean _tmpIsLimited;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLimited);
                        // isLimited is stored as 1 or 0, and any nonzero value is read as true.
                        _tmpIsLimited = _tmp_1 != 0;
                        final String _tmpPromoText;
                        if (_cursor.isNull(_cursorIndexOfPromoText)) {
                            _tmpPromoText = null;
                        } else {
                            _tmpPromoText = _cursor.getString(_cursorIndexOfPromoText);
                        }
                        final Integer _tmpCharmId;
                        // charmId and botId stay null for NULL columns instead of turning into 0.
                        if (_cursor.isNull(_cursorIndexOfCharmId)) {
                            _tmpCharmId = null;
                        } else {
                            _tmpCharmId = _cursor.getInt(_cursorIndexOfCharmId);
                        }
                        final Integer _tmpBotId;
                        if (_cursor.isNull(_cursorIndexOfBotId)) {
                            _tmpBotId = null;
                        } else {
                            _tmpBotId = _cursor.getInt(_cursorIndexOfBotId);
                        }
                        final String _tmpETag;
                        if (_cursor.isNull(_cursorIndexOfETag)) {
                            _tmpETag = null;
                        } else {
                            _tmpETag = _cursor.getString(_cursorIndexOfETag);
                        }
                        final Instant _tmpValidUntil;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfValidUntil)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfValidUntil);
                        }
                        final InstantConverters _instantConverters = InstantConverters.INSTANCE;
                        _tmpValidUntil = _instantConverters.fromEpochMillis(_tmp_2);
                        final Language _tmpLanguage;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfLanguage);
                        }
                        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                        _tmpLanguage = _languageCodeMapper.fromNorverexCode(_tmp_3);
                        // Arguments are passed in the same order as the adapter's column list,
                        // from id through language.
                        _result = new ProductEntity(_tmpProductId, _tmpTargetType, _tmpName, _tmpImageUrl, _tmpCredits, _tmpReputationLevel, _tmpIsLimited, _tmpPromoText, _tmpCharmId, _tmpBotId, _tmpETag, _tmpValidUntil, _tmpLanguage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Unlike the InfoEntity overload, this runs the default body for a whole profile. Everything
     * that body writes through this database therefore commits or rolls back together.
     */
    @Override
    public Object insertOrReplace(final ProductProfileEntity profile,
            final Continuation $completion) {
        // Same withTransaction wrapping as getProductProfile, here around the default insertOrReplace body.
        return RoomDatabaseKt.withTransaction(database, (innerContinuation) -> ProductDaoImpl.this.upsertProductProfileDefault(profile, innerContinuation), $completion);
    }

    /**
     * Stores all duration rows in one transaction with replace-on-conflict. A failure on any row
     * rolls back the whole list.
     */
    @Override
    public Object insertDurations(
            final List<ProductProfileEntity.DurationEntity> durations,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Given a list, the adapter binds and executes once per element within the
                    // surrounding transaction.
                    productProfileDurationInsertionAdapter.insert(durations);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Mirror of getDurationList for images. It filters by productId and mapped language, orders by
     * id, and returns an empty list when nothing matches.
     */
    @Override
    public Object getImageList(final int productId, final Language language,
            final Continuation $completion) {
        final String _sql = "SELECT * FROM ProductProfileImage WHERE productId = ? AND language = ? ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, productId);
        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
        // An unmapped language binds NULL and therefore matches no row, as in the other lookups.
        final Integer _tmp = _languageCodeMapper.toNorverexCode(language);
        if (_tmp == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductProfileEntity.ImageEntity>>() {
            @Override
            public List<ProductProfileEntity.ImageEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    // Sized from the cursor's row count. Each row becomes one ImageEntity in query
                    // order.
                    final List<ProductProfileEntity.ImageEntity> _result = new ArrayList<ProductProfileEntity.ImageEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ProductProfileEntity.ImageEntity _item;
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUrl;
                        // url is nullable, so a NULL column comes back as a null url.
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final Language _tmpLanguage;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfLanguage);
                        }
                        final LanguageCodeMapper _languageCodeMapper = LanguageCodeMapper.INSTANCE;
                        _tmpLanguage = _languageCodeMapper.fromNorverexCode(_tmp);
                        _item = new ProductProfileEntity.ImageEntity(_tmpProductId, _tmpId, _tmpUrl, _tmpLanguage);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released on every path, including
                    // a mapping exception.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
