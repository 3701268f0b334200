/*
 * Keeps the app's contacts in a SQLite table named CONTACTS and puts in-memory maps in front of
 * it. In mode 0 every contact written through putContacts is also held in the contacts map. In
 * mode 1 lookups go to the personal, blocked and lruCache maps, and misses are read from the
 * table. Writes go from putContacts to putContacts2, which binds each contact into one
 * insert-or-replace statement, and readContact reverses that mapping. Both address columns by
 * DB_CONTACTS_COLUMNS ordinal, so the enum order, the getColumnNames projection and the insert
 * column list must stay aligned. onEvent moves a collection from mode 0 to mode 1 through setMode,
 * and every public data method is synchronized on the instance.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.contact.ContactDetails;
import com.norverex.core.controller.events.AccountEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import client.common.base.Logger;
import client.common.base.status.ServiceConstants;
import client.common.base.model.contact.Location;
import client.common.base.model.contact.MessageDataSource;

/**
 * Serves MessageDataSource lookups and writes, and listens for account events; onEvent drives the
 * mode switch and onServiceEvent does nothing.
 */
public class DBContactCollection
        implements MessageDataSource, AccountEventListener {
    private static final String TAG = "DBContactCollection";

    // 0: every contact is also kept in memory; 1: only personal, blocked and recently used contacts are cached
    private int mode;

    /**
     * Opened once in the constructor; every query, insert and delete in this class goes through
     * it.
     */
    private SQLiteDatabase database;

    /**
     * In mode 0 holds every contact put through putContacts, keyed by id; setMode empties it when
     * switching to mode 1.
     */
    private Map<Long, Contact> contacts;

    /**
     * Filled by cacheContact with contacts whose personal flag is set; getPersonalContacts returns
     * its values in mode 1.
     */
    private Map<Long, Contact> personalContacts;

    /**
     * Filled by cacheContact with contacts whose blocked flag is set; in mode 1 getAllContacts
     * returns its values, and getAllKnownContacts merges them with personalContacts.
     */
    private Map<Long, Contact> blockedContacts;

    /**
     * Maps an id to its reputation level for getReputation; misses are not stored, removeContacts
     * drops entries and removeAll empties it.
     */
    private Map<Long, Float> reputationCache;

    /**
     * Holds contacts that are neither personal nor blocked; cacheContact adds them with a(),
     * getCachedContact reads with b(id) and removeFromCaches calls c(id).
     */
    private a.b.g.g.i<Long, Contact> lruCache;
    private a.b.g.g.i<Long, Contact> smallLruCache;
    private static ContactsDatabaseHelper databaseHelper;
    /**
     * Built from DB_CONTACTS_COLUMNS names, so the schema uses the same spellings as queries and
     * inserts. _id is INTEGER PRIMARY KEY, so SQLite keys rows on it and insert or replace
     * overwrites a row with the same id. Strings and the JSON text for urls and tags are TEXT,
     * floats and doubles are REAL, and whole numbers and 0/1 flags are INTEGER. Adding or renaming
     * a column needs a version bump in ContactsDatabaseHelper, because onCreate runs only for a
     * new database file.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS CONTACTS (").append(DB_CONTACTS_COLUMNS._id.name()).append(" INTEGER PRIMARY KEY,").append(DB_CONTACTS_COLUMNS.icon_id.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.relationships_counter.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.location_source.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.location_local_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.location_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.location_area.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.location_country.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.location_time.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.location_lat.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.location_lon.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.location_accuracy.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.user_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.nick_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.status_message.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.reputation_level.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.device_type.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.state.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.personal_contact.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.privileges.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.blocked.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.online_status_server_value.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.first_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.middle_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.surname.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.about.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.urls.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.tags.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.utc_offset.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.sex.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.rel_status.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.after.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.dob_day.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.dob_month.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.dob_year.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.dob_flag.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.spoken_language.name()).append(" INTEGER,").append(DB_CONTACTS_COLUMNS.home_location_source.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.home_location_local_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.home_location_name.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.home_location_area.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.home_location_country.name()).append(" TEXT,").append(DB_CONTACTS_COLUMNS.home_location_time.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.home_location_lat.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.home_location_lon.name()).append(" REAL,").append(DB_CONTACTS_COLUMNS.home_location_accuracy.name()).append(" REAL);").toString();

    /**
     * Opens the database right away through the helper, which creates or upgrades the CONTACTS
     * table on first open, then starts in mode 0 with empty maps.
     */
    public DBContactCollection(Context context) {
        databaseHelper = new ContactsDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        mode = 0;

        // The arguments are initial capacity 8, load factor 0.9 and concurrency level 1, and every
        // ConcurrentHashMap in this constructor uses the same values.
        contacts = new ConcurrentHashMap(8, 0.9F, 1);

        personalContacts = new ConcurrentHashMap(8, 0.9F, 1);

        blockedContacts = new ConcurrentHashMap(8, 0.9F, 1);

        lruCache = new a.b.g.g.i<>(5000);

        smallLruCache = new a.b.g.g.i<>(10);

        reputationCache = new ConcurrentHashMap(8, 0.9F, 1);
    }

    /**
     * Reads one row by _id with the full column projection and converts it with readContact. It
     * then hands the contact to cacheContact, so the next getContact finds it without SQL. Returns
     * null when the row is missing, when the query or the conversion throws (the error is logged,
     * not rethrown), or when database is null. The id is bound as a string: id 42 becomes "_id=?"
     * with the argument "42".
     */
    private Contact loadContact(long id) {
        Contact contact = null;
        if (database != null) {
            String[] columnNames = getColumnNames();
            Cursor cursor = database.query("CONTACTS", columnNames, new StringBuilder().append(DB_CONTACTS_COLUMNS._id.name()).append("=?").toString(), new String[]{new StringBuilder().append("").append(id).toString()}, null, null, null);
            try {
                if ((cursor != null) && (cursor.moveToFirst())) {
                    contact = readContact(cursor);
                    cacheContact(contact);
                } else {
                    Logger.debug(TAG, new StringBuilder().append("getContact(): no contact found with id ").append(id).toString());
                }
            } catch (Exception ex) {
                Logger.error(TAG, new StringBuilder().append("getContact() ").append(id).append(": ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
            } finally {
                // Closed in finally, so a readContact that throws does not leave the cursor open.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contact;
    }

    /**
     * Empties the personal and blocked maps and calls b() on both a.b.g.g.i fields.
     * reputationCache is not touched, which is why removeAll clears it separately.
     */
    private void clearCaches() {
        personalContacts.clear();
        blockedContacts.clear();
        lruCache.b();
        smallLruCache.b();
    }

    /**
     * Returns the names in enum declaration order. Every query and the insert statement use this
     * array, so both the cursor index and the bind index of a column follow its ordinal.
     */
    private String[] getColumnNames() {
        DB_CONTACTS_COLUMNS[] columns = DB_CONTACTS_COLUMNS.values();
        String[] columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].name();
        }
        return columnNames;
    }

    @Override
    public synchronized float getReputation(long id) {
        Float cached = reputationCache.get(id);
        if (cached != null) {
            return cached.floatValue();
        }
        float reputation = -1.0F;

        Contact contact = getContact(id);
        if (contact != null) {
            reputation = contact.getReputationLevel();
            reputationCache.put(Long.valueOf(id), Float.valueOf(reputation));
        }
        return reputation;
    }

    @Override
    public synchronized Contact getContact(long id) {
        Contact c = null;
        if (mode == 0) {
            c = getCachedContact(id);
            if (c == null) {
                c = (Contact) contacts.get(Long.valueOf(id));
            }
            if (c == null) {
                c = loadContact(id);
            }
        } else {
            c = getCachedContact(id);
            if (c == null) {
                c = loadContact(id);
            }
        }
        return c;
    }

    @Override
    public synchronized Vector<Contact> getAllContacts() {
        if (this.mode == 0) {
            return searchContacts2(new BlockedContactMatcher(this));
        }
        return new Vector(blockedContacts.values());
    }

    /**
     * When the database is open, its row count replaces the mode-0 map size. The compiled
     * statement is closed in finally even if the query throws.
     */
    public synchronized int getContactCount() {
        int count = 0;
        if (mode == 0) {
            count = contacts.size();
        }
        if (database != null) {
            SQLiteStatement statement = database.compileStatement("select count(*) from CONTACTS");
            try {
                count = (int) statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        }
        return count;
    }

    @Override
    public synchronized void removeAll() {
        Logger.debug(new StringBuilder().append(TAG).append("_CLEANUP").toString(), new StringBuilder().append("removeAll() Contact collection total count: ").append(getContactCount()).append(", mode: ").append(mode).toString());

        if (mode == 0) {
            contacts.clear();
            reputationCache.clear();
        }
        if (database != null) {
            database.delete("CONTACTS", null, null);
            reputationCache.clear();
            clearCaches();
        }
    }

    /**
     * Stores the level only when the contact reports its reputation as not stale. A stale contact
     * drops its entry, so the next getReputation falls back to getContact.
     */
    private void updateReputationCache(Contact c) {
        if (!c.isReputationStale()) {
            reputationCache.put(Long.valueOf(c.getId()), Float.valueOf(c.getReputationLevel()));
        } else {
            reputationCache.remove(Long.valueOf(c.getId()));
        }
    }

    /**
     * Removes the id from every map first, so a contact whose flags changed does not stay in the
     * map for its old flags. A contact that is both personal and blocked goes into both maps, and
     * lruCache gets only contacts with neither flag. The reputation entry is written without the
     * staleness check that updateReputationCache applies. Example: a contact first cached as
     * personal, then stored with personal false and blocked true, ends up only in blockedContacts.
     */
    private void cacheContact(Contact c) {
        removeFromCaches(c.getId());
        if (c.isPersonalContact()) {
            personalContacts.put(Long.valueOf(c.getId()), c);
        }
        if (c.isBlocked()) {
            blockedContacts.put(Long.valueOf(c.getId()), c);
        }
        if ((!c.isPersonalContact()) && (!c.isBlocked())) {
            lruCache.a(Long.valueOf(c.getId()), c);
        }
        reputationCache.put(Long.valueOf(c.getId()), Float.valueOf(c.getReputationLevel()));
    }

    /**
     * Checks the personal map, then the blocked map, then lruCache, and returns the first hit or
     * null.
     */
    private Contact getCachedContact(long id) {
        Contact c = personalContacts.get(Long.valueOf(id));
        if (c == null) {
            c = blockedContacts.get(Long.valueOf(id));
            if (c == null) {
                c = lruCache.b(Long.valueOf(id));
            }
        }
        return c;
    }

    @Override
    public synchronized Contact putContact(Contact contact) {
        if (contact != null) {
            Contact current = getContact(contact.getId());
            if (current == null) {
                return putOneContact(contact);
            }

            if (current.updateFrom(contact)) {
                return putOneContact(current);
            }

            return current;
        }

        return null;
    }

    @Override
    public synchronized void storeContact(Contact contact) {
        putOneContact(contact);
    }

    @Override
    public synchronized Vector<Contact> putContacts(Vector<Contact> c) {

        if ((c == null) || (c.isEmpty())) {
            return c;
        }
        if (mode == 0) {
            for (Contact contact : c) {
                if (contact != null) {
                    contacts.put(Long.valueOf(contact.getId()), contact);
                    updateReputationCache(contact);
                }
            }
        }
        if (database != null) {
            putContacts2(c);
        }
        return c;
    }

    /**
     * Clears one id from the personal and blocked maps and calls c(id) on lruCache;
     * reputationCache and the contacts map are left to the callers.
     */
    private void removeFromCaches(long id) {
        personalContacts.remove(Long.valueOf(id));
        blockedContacts.remove(Long.valueOf(id));
        lruCache.c(Long.valueOf(id));
    }

    @Override
    public synchronized Map<Long, Contact> getContacts(Long[] ids) {
        Map<Long, Contact> map = new HashMap();
        if ((ids != null) && (ids.length > 0)) {
            if (mode == 0) {
                for (int i = 0; i < ids.length; i++) {
                    Contact contact = (Contact) contacts.get(ids[i]);
                    if (contact != null) {
                        map.put(Long.valueOf(contact.getId()), contact);
                    }
                }
            }
            if (database != null) {
                // query the ids in chunks of at most 100
                for (int i = 0; i < ids.length; ) {
                    // Example: 250 ids give chunks of 100, 100 and 50 at offsets 0, 100 and 200,
                    // so each IN list has at most 100 bound parameters.
                    int numChunk = Math.min(100, ids.length - i);
                    addContacts2(map, ids, i, numChunk);
                    i += numChunk;
                }
            }
        }
        return map;
    }

    @Override
    public synchronized Contact putOneContact(Contact contact) {
        Vector<Contact> list = new Vector();
        list.add(contact);
        putContacts(list);
        if (list.size() == 1) {
            return (Contact) list.get(0);
        }
        return contact;
    }

    /**
     * Runs the matcher over loadAll(false), which is the whole table when the database is open, so
     * each call reads every row and logs the warning again. A null matcher gives an empty vector.
     */
    public synchronized Vector<Contact> searchContacts2(ContactMatcher matcher) {
        Logger.warn(TAG, "searchContacts() WARNING: calling searchContacts() passing a ContactMatcher");
        Vector<Contact> vec = new Vector();
        if (matcher == null) {
            return vec;
        }
        Map<Long, Contact> allcontacts = loadAll(false);
        for (Contact c : allcontacts.values()) {
            if (matcher.matches(c)) {
                vec.add(c);
            }
        }
        return vec;
    }

    /**
     * Writes all rows in one transaction. setTransactionSuccessful is reached only when every
     * execute succeeds; endTransaction in finally then commits, and otherwise it rolls the batch
     * back. Exceptions are logged and not rethrown, so callers get no sign of a failed write.
     */
    private void putContacts2(Vector<Contact> c) {
        try {
            database.beginTransaction();
            String[] columns = getColumnNames();
            // Builds the column list and a matching list of placeholders, one per enum constant.
            // With the 46 constants this gives "_id,icon_id,...,home_location_accuracy" and 46
            // question marks separated by commas.
            String insertColumns = "";
            String parameters = "";
            for (int i = 0; i < columns.length; i++) {
                insertColumns = new StringBuilder().append(insertColumns).append(columns[i]).toString();
                parameters = new StringBuilder().append(parameters).append("?").toString();
                if (i != columns.length - 1) {
                    insertColumns = new StringBuilder().append(insertColumns).append(",").toString();
                    parameters = new StringBuilder().append(parameters).append(",").toString();
                }
            }
            // Insert or replace is keyed on the _id primary key, so storing an existing id
            // replaces the entire row rather than updating some of its columns.
            String sqlInsert = String.format("insert or replace into CONTACTS(%s) values (%s)", new Object[]{insertColumns, parameters});

            // Compiled once and rebound for each contact; each bindContact call addresses all 46
            // parameter positions.
            SQLiteStatement statement = database.compileStatement(sqlInsert);
            try {
                for (Contact user : c) {
                    if (user != null) {
                        bindContact(statement, user);
                        statement.execute();

                        updateReputationCache(user);
                        cacheContact(user);
                    }
                }
            } finally {
                statement.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, new StringBuilder().append("putContacts(): ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fetches the slice ids[offset] to ids[offset+count-1] with one IN query and adds each row
     * read to map, keyed by its _id. An invalid slice or a null database returns without touching
     * map. Example: offset 0 and count 3 build "_id in (?,?,?)" with the three ids as string
     * arguments. Errors are logged, and rows added before the error stay in map.
     */
    private void addContacts2(Map<Long, Contact> map, Long[] ids, int offset, int count) {
        if ((database == null) || (offset < 0) || (count < 1) || (offset + count > ids.length)) {
            return;
        }
        String columns[] = getColumnNames();
        String where = DB_CONTACTS_COLUMNS._id.name() + " in (";
        String[] whereArgs = new String[count];
        for (int i = 0; i < count; i++) {
            where += "?";
            whereArgs[i] = ("" + ids[(offset + i)]);
            if (i == count - 1) {
                where += ")";
            } else {
                where += ",";
            }
        }
        Cursor c = database.query("CONTACTS", columns, where, whereArgs, null, null, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                do {
                    Contact contact = readContact(c);
                    map.put(Long.valueOf(contact.getId()), contact);
                } while (c.moveToNext());
            } else {
                Logger.debug(TAG, "addContacts(): no contacts found");
            }
        } catch (Exception ex) {
            Logger.error(TAG, new StringBuilder().append("addContacts(): ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public synchronized Vector<Contact> getOnlineContacts() {
        if (mode == 0) {
            return searchContacts2(new OnlineContactMatcher(this));
        }

        return queryContacts(new StringBuilder().append(DB_CONTACTS_COLUMNS.personal_contact.name()).append("!=? and ").append(DB_CONTACTS_COLUMNS.state.name()).append("=?").toString(), new String[]{"1", "1"});
    }

    @Override
    public void onEvent(int type, int object) {
        if ((type == 5) &&
                (mode == 0)) {
            setMode(1);
        }
    }

    @Override
    public synchronized void removeContacts(ContactMatcher matcher) {
        Vector<Contact> contacts2Delete = searchContacts2(matcher);
        if (!contacts2Delete.isEmpty()) {
            if (mode == 0) {
                for (Contact contact : contacts2Delete) {
                    contacts.remove(Long.valueOf(contact.getId()));
                    reputationCache.remove(Long.valueOf(contact.getId()));
                }
            }
            if (database != null) {
                try {
                    database.beginTransaction();
                    // DB_CONTACTS_COLUMNS._id is appended directly; the enum's default toString
                    // gives the same text as name().
                    String deleteSql = new StringBuilder().append("delete from CONTACTS").append(" where ").append(DB_CONTACTS_COLUMNS._id).append("=?").toString();
                    SQLiteStatement stmt = database.compileStatement(deleteSql);
                    try {
                        for (Contact contact : contacts2Delete) {
                            if (contact != null) {
                                long id = contact.getId();
                                stmt.bindLong(1, id);
                                stmt.execute();

                                reputationCache.remove(Long.valueOf(contact.getId()));
                                removeFromCaches(id);
                            }
                        }
                    } finally {
                        stmt.close();
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    Logger.error(TAG, new StringBuilder().append("removeContacts(): ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    @Override
    public synchronized Vector<Contact> getPersonalContacts() {
        if (mode == 0) {
            return searchContacts2(new PersonalContactMatcher(this));
        }

        return new Vector(personalContacts.values());
    }

    @Override
    public synchronized void setContacts(Vector<Contact> contacts) {
        putContacts(contacts);
    }

    /**
     * When the database is open, the result is a new HashMap of every row read fresh through
     * readContact, whatever the mode or allReal. The contacts map is returned only in mode 0 with
     * allReal false and a null database. Rows read here are not cached. After a query error the
     * map holds the rows read before the error.
     */
    private Map<Long, Contact> loadAll(boolean allReal) {
        Map<Long, Contact> all = null;
        if ((mode == 0) && (!allReal)) {
            all = contacts;
        }

        if (database != null) {
            Logger.warn(TAG, "getAll() WARNING!!!");

            all = new HashMap();
            String[] columns = getColumnNames();
            Cursor c = database.query("CONTACTS", columns, null, null, null, null, null);
            try {
                if ((c != null) && (c.moveToFirst())) {
                    do {
                        Contact contact = readContact(c);
                        all.put(Long.valueOf(contact.getId()), contact);
                    } while (c.moveToNext());
                } else {
                    Logger.debug(TAG, "getAllContacts(): no contacts retrieved");
                }
            } catch (Exception ex) {
                Logger.error(TAG, new StringBuilder().append("getAllContacts(): ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return all;
    }

    @Override
    public synchronized Vector<Contact> getAllKnownContacts() {
        if (this.mode == 0) {
            return searchContacts2(new KnownContactMatcher(this));
        }

        Set<Contact> contacts2 = new HashSet();
        contacts2.addAll(personalContacts.values());
        contacts2.addAll(blockedContacts.values());
        return new Vector(contacts2);
    }

    @Override
    public synchronized void setMode(int newMode) {
        if ((newMode == 1) && (mode == 0)) {
            mode = newMode;
            Vector<Contact> toStore = new Vector(contacts.values());
            putContacts2(toStore);
            contacts.clear();
            Map<Long, Contact> fromNow = loadAll(false);
            for (Contact contact : fromNow.values()) {
                cacheContact(contact);
            }
        } else {
            mode = newMode;
        }
    }

    /**
     * Runs a filtered query and returns freshly read contacts in cursor order, bypassing the
     * caches. A null database gives an empty vector, and a failure gives the rows read so far.
     */
    private Vector<Contact> queryContacts(String where, String[] whereArgs) {
        Vector<Contact> vec = new Vector();
        if (database != null) {
            String[] columns = getColumnNames();
            Cursor c = database.query("CONTACTS", columns, where, whereArgs, null, null, null);
            try {
                if ((c != null) && (c.moveToFirst())) {
                    do {
                        Contact contact = readContact(c);
                        vec.add(contact);
                    } while (c.moveToNext());
                } else {
                    Logger.debug(TAG, "searchContacts(): no contacts retrieved");
                }
            } catch (Exception ex) {
                Logger.error(TAG, new StringBuilder().append("searchContacts(): ").append(ex.getClass()).append(": ").append(ex.getMessage()).toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return vec;
    }

    /**
     * Each column is bound at 1 plus its ordinal, because statement parameters are numbered from 1
     * and the insert lists columns in enum order. Booleans are stored as 1 or 0.
     */
    private void bindContact(SQLiteStatement statement, Contact contact) {
        statement.bindLong(1 + DB_CONTACTS_COLUMNS._id.ordinal(), contact.getId());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.icon_id.ordinal(), contact.getIconId());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.relationships_counter.ordinal(), contact.getRelationshipsCounter());
        Location loc = contact.getLocation();
        // A missing location binds NULL to all nine location columns, which buildLocation later
        // reads back as no location.
        if (loc == null) {
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_source.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_local_name.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_name.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_area.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_country.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_time.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_lat.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_lon.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.location_accuracy.ordinal());
        } else {
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.location_source.ordinal(), loc.getSource());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.location_local_name.ordinal(), loc.getLocalName());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.location_name.ordinal(), loc.getName());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.location_area.ordinal(), loc.getArea());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.location_country.ordinal(), loc.getCountry());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.location_time.ordinal(), loc.getTime());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.location_lat.ordinal(), loc.getLatitude());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.location_lon.ordinal(), loc.getLongitude());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.location_accuracy.ordinal(), loc.getAccuracy());
        }

        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.user_name.ordinal(), contact.getUserName());
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.nick_name.ordinal(), contact.getNickName());
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.status_message.ordinal(), contact.getStatusMessage());
        statement.bindDouble(1 + DB_CONTACTS_COLUMNS.reputation_level.ordinal(), contact.getReputationLevel());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.device_type.ordinal(), contact.getDeviceType());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.state.ordinal(), contact.getState());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.personal_contact.ordinal(), contact.isPersonalContact() ? 1L : 0L);
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.privileges.ordinal(), contact.getPrivileges());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.blocked.ordinal(), contact.isBlocked() ? 1L : 0L);
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.online_status_server_value.ordinal(), contact.getOnlineStatus().getServerValue());

        // Missing details are written from a default ContactDetails. Because readContact always
        // attaches a ContactDetails, a contact stored without details reads back with one.
        ContactDetails extra = contact.getDetails();
        if (extra == null) {
            extra = new ContactDetails();
        }
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.first_name.ordinal(), extra.getFirstName());
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.middle_name.ordinal(), extra.getMiddleName());
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.surname.ordinal(), extra.getSurname());
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.about.ordinal(), extra.getAbout());
        // urls and tags are stored as a JSON object wrapping an array under its own key;
        // toJsonString produces it and parseStringArray parses it back.
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.urls.ordinal(), toJsonString(extra.getUrls(), "urls"));
        HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.tags.ordinal(), toJsonString(extra.getTags(), "tags"));
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.utc_offset.ordinal(), extra.getUtcOffset());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.sex.ordinal(), extra.getSex());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.rel_status.ordinal(), extra.getRelStatus());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.after.ordinal(), extra.getAfter());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.dob_day.ordinal(), extra.getDobDay());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.dob_month.ordinal(), extra.getDobMonth());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.dob_year.ordinal(), extra.getDobYear());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.dob_flag.ordinal(), extra.getDobFlag());
        statement.bindLong(1 + DB_CONTACTS_COLUMNS.spoken_language.ordinal(), extra.getSpokenLanguage());

        // The same local variable is reused for the home location, which fills the nine
        // home_location columns in the same way.
        loc = extra.getHomeLocation();
        if (loc == null) {
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_source.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_local_name.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_name.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_area.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_country.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_time.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_lat.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_lon.ordinal());
            statement.bindNull(1 + DB_CONTACTS_COLUMNS.home_location_accuracy.ordinal());
        } else {
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.home_location_source.ordinal(), loc.getSource());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.home_location_local_name.ordinal(), loc.getLocalName());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.home_location_name.ordinal(), loc.getName());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.home_location_area.ordinal(), loc.getArea());
            HandleState.bindString(statement, 1 + DB_CONTACTS_COLUMNS.home_location_country.ordinal(), loc.getCountry());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.home_location_time.ordinal(), loc.getTime());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.home_location_lat.ordinal(), loc.getLatitude());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.home_location_lon.ordinal(), loc.getLongitude());
            statement.bindDouble(1 + DB_CONTACTS_COLUMNS.home_location_accuracy.ordinal(), loc.getAccuracy());
        }
    }

    /**
     * Reads columns by ordinal, which is correct only because the cursor was opened with the
     * getColumnNames projection. It builds a new Contact on every call and neither reads nor
     * updates any cache.
     */
    private Contact readContact(Cursor cursor) {
        long id = cursor.getLong(DB_CONTACTS_COLUMNS._id.ordinal());
        int icon_id = cursor.getInt(DB_CONTACTS_COLUMNS.icon_id.ordinal());
        int relationships_counter = cursor.getInt(DB_CONTACTS_COLUMNS.relationships_counter.ordinal());
        String location_source = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.location_source.ordinal());
        String location_local_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.location_local_name.ordinal());
        String location_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.location_name.ordinal());
        String location_area = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.location_area.ordinal());
        String location_country = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.location_country.ordinal());
        Double location_time = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.location_time.ordinal());
        Double location_lat = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.location_lat.ordinal());
        Double location_lon = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.location_lon.ordinal());
        Double location_accuracy = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.location_accuracy.ordinal());

        String user_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.user_name.ordinal());
        String nick_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.nick_name.ordinal());
        String status_message = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.status_message.ordinal());
        float reputation_level = cursor.getFloat(DB_CONTACTS_COLUMNS.reputation_level.ordinal());
        int device_type = cursor.getInt(DB_CONTACTS_COLUMNS.device_type.ordinal());
        int state = cursor.getInt(DB_CONTACTS_COLUMNS.state.ordinal());
        // Only a stored 1 counts as true, matching the 1 or 0 that bindContact writes.
        boolean is_personal = cursor.getInt(DB_CONTACTS_COLUMNS.personal_contact.ordinal()) == 1;
        int privileges = cursor.getInt(DB_CONTACTS_COLUMNS.privileges.ordinal());
        boolean blocked = cursor.getInt(DB_CONTACTS_COLUMNS.blocked.ordinal()) == 1;
        int online_status_server_value = cursor.getInt(DB_CONTACTS_COLUMNS.online_status_server_value.ordinal());

        String first_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.first_name.ordinal());
        String middle_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.middle_name.ordinal());
        String surname = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.surname.ordinal());
        String about = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.about.ordinal());
        String urls = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.urls.ordinal());
        String tags = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.tags.ordinal());
        int gmt_offset = cursor.getInt(DB_CONTACTS_COLUMNS.utc_offset.ordinal());
        int sex = cursor.getInt(DB_CONTACTS_COLUMNS.sex.ordinal());
        int rel_status = cursor.getInt(DB_CONTACTS_COLUMNS.rel_status.ordinal());
        int after = cursor.getInt(DB_CONTACTS_COLUMNS.after.ordinal());
        int dob_day = cursor.getInt(DB_CONTACTS_COLUMNS.dob_day.ordinal());
        int dob_month = cursor.getInt(DB_CONTACTS_COLUMNS.dob_month.ordinal());
        int dob_year = cursor.getInt(DB_CONTACTS_COLUMNS.dob_year.ordinal());
        int dob_flag = cursor.getInt(DB_CONTACTS_COLUMNS.dob_flag.ordinal());
        int language = cursor.getInt(DB_CONTACTS_COLUMNS.spoken_language.ordinal());
        String home_location_source = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.home_location_source.ordinal());
        String home_location_local_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.home_location_local_name.ordinal());
        String home_location_name = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.home_location_name.ordinal());
        String home_location_area = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.home_location_area.ordinal());
        String home_location_country = HandleState.getString(cursor, DB_CONTACTS_COLUMNS.home_location_country.ordinal());
        Double home_location_time = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.home_location_time.ordinal());
        Double home_location_lat = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.home_location_lat.ordinal());
        Double home_location_lon = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.home_location_lon.ordinal());
        Double home_location_accuracy = HandleState.getDouble(cursor, DB_CONTACTS_COLUMNS.home_location_accuracy.ordinal());

        Contact c = new Contact(id);
        c.setIconId(icon_id);
        c.setRelationshipsCounter(relationships_counter);
        // buildLocation takes longitude before latitude, so the arguments go in lon then lat to
        // match.
        c.setLocation(buildLocation(location_source, location_local_name, location_name, location_area, location_country, location_time, location_lon, location_lat, location_accuracy));
        c.setUserName(user_name);
        c.setNickName(nick_name);
        c.setStatusMessage(status_message);
        c.setReputationLevel(reputation_level);
        c.setDeviceType(device_type);
        c.setState(state);
        c.setPersonalContact(is_personal);
        c.setPrivileges(privileges);
        c.setBlocked(blocked);
        c.setOnlineStatus(ServiceConstants.fromServerValue(online_status_server_value));

        ContactDetails extra = new ContactDetails();
        extra.setFirstName(first_name);
        extra.setMiddleName(middle_name);
        extra.setSurname(surname);
        extra.setAbout(about);
        // An empty stored array reads back as null rather than an empty array, because
        // parseStringArray returns null when it finds no strings.
        extra.setUrls(parseStringArray(urls, "urls"));
        extra.setTags(parseStringArray(tags, "tags"));
        extra.setUtcOffset(gmt_offset);
        extra.setSex(sex);
        extra.setRelStatus(rel_status);
        extra.setAfter(after);
        extra.setDateOfBirth(dob_day, dob_month, dob_year);
        extra.setDobFlag(dob_flag);
        extra.setSpokenLanguage(language);
        extra.setHomeLocation(buildLocation(home_location_source, home_location_local_name, home_location_name, home_location_area, home_location_country, home_location_time, home_location_lon, home_location_lat, home_location_accuracy));
        c.setDetails(extra);

        return c;
    }

    /**
     * Returns null only when all nine inputs are null, that is, when every column of that location
     * was NULL. If any one is present, missing numeric parts default to 0.0 and missing strings
     * stay null. Example: a row with only a name gives a Location whose time, latitude, longitude
     * and accuracy are all 0.
     */
    private Location buildLocation(String loc_source, String loc_local_name, String loc_name, String loc_area, String loc_country, Double loc_time, Double loc_lon, Double loc_lat, Double loc_accuracy) {
        Location location = null;
        if ((loc_source != null) || (loc_local_name != null) || (loc_name != null) || (loc_area != null) || (loc_country != null) || (loc_time != null) || (loc_lat != null) || (loc_lon != null) || (loc_accuracy != null)) {
            if (loc_time == null) {
                loc_time = Double.valueOf(0.0D);
            }
            if (loc_lat == null) {
                loc_lat = Double.valueOf(0.0D);
            }
            if (loc_lon == null) {
                loc_lon = Double.valueOf(0.0D);
            }
            if (loc_accuracy == null) {
                loc_accuracy = Double.valueOf(0.0D);
            }

            location = new Location(loc_source, loc_lon.doubleValue(), loc_lat.doubleValue(), loc_name, loc_accuracy.doubleValue(), loc_local_name, loc_area, loc_country, loc_time.doubleValue());
        }
        return location;
    }

    /**
     * Wraps the non-null entries in a JSON object under key. Example: values {"a", null, "b"} with
     * key "urls" give {"urls":["a","b"]}, and a null array gives {"urls":[]}. If put throws, the
     * object is returned without the key.
     */
    public String toJsonString(String[] values, String key) {
        JSONObject json = new JSONObject();
        List valueList = new ArrayList();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (value != null) {
                    valueList.add(value);
                }
            }
        }
        try {
            json.put(key, new JSONArray(valueList));
        } catch (JSONException ex) {
            Logger.error(TAG, new StringBuilder().append("toJSONString() ").append(ex.getMessage()).append(": ").append(values).toString());
        }
        return json.toString();
    }

    /**
     * Reverses toJsonString by returning the string elements of the array under key and skipping
     * other types. Returns null when the array holds no strings, when the value is not an array,
     * when the key is absent (get throws JSONException, which is caught) or when the text is not a
     * JSON object. Example: {"tags":["x",3,"y"]} with key "tags" gives {"x","y"}.
     */
    private String[] parseStringArray(String jsonString, String key) {
        String[] values = null;
        try {
            JSONObject o = new JSONObject(jsonString);
            Object jsonValue = o.get(key);
            if ((jsonValue != null) && ((jsonValue instanceof JSONArray))) {
                JSONArray ja = (JSONArray) jsonValue;
                List valueList = new ArrayList();
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    Object value = ja.get(i);
                    if ((value != null) && ((value instanceof String))) {
                        valueList.add((String) value);
                    }
                }
                if (!valueList.isEmpty()) {
                    values = (String[]) valueList.toArray(new String[valueList.size()]);
                }
            }
        } catch (JSONException ex) {
            Logger.error(TAG, new StringBuilder().append("extractStringValues() ").append(ex.getMessage()).append(": ").append(jsonString).toString());
        }

        return values;
    }

    /**
     * Declaration order is the column order for every projection, for the insert, and for each
     * bind and read index. A constant inserted in the middle therefore shifts every later position
     * on both sides together. The names are the SQL column names exactly as written.
     */
    public static enum DB_CONTACTS_COLUMNS {
        _id,
        icon_id,
        relationships_counter,

        location_source,
        location_local_name,
        location_name,
        location_area,
        location_country,
        location_time,
        location_lat,
        location_lon,
        location_accuracy,

        user_name,
        nick_name,
        status_message,
        reputation_level,
        device_type,
        state,
        personal_contact,
        privileges,
        blocked,
        online_status_server_value,

        first_name,
        middle_name,
        surname,
        about,
        urls,
        tags,
        utc_offset,
        sex,
        rel_status,
        after,
        dob_day,
        dob_month,
        dob_year,
        dob_flag,
        spoken_language,

        home_location_source,
        home_location_local_name,
        home_location_name,
        home_location_area,
        home_location_country,
        home_location_time,
        home_location_lat,
        home_location_lon,
        home_location_accuracy;
    }

    @Override
    public void onServiceEvent(ServiceConstants.Listener listener) {
    }

    /**
     * Opens contacts.db at schema version 7 and owns table creation and upgrade.
     */
    private static class ContactsDatabaseHelper
            extends SQLiteOpenHelper {

        private ContactsDatabaseHelper(Context context) {
            // The null factory selects the default cursor factory; a stored version below 7
            // triggers onUpgrade on open.
            super(context, "contacts.db", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DBContactCollection.CREATE_TABLE_SQL);
            Logger.debug(DBContactCollection.TAG, "Created table CONTACTS");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Logger.warn(DBContactCollection.TAG, new StringBuilder().append("Database upgrade from old: ").append(oldVersion).append(" to: ").append(newVersion).toString());

                db.execSQL("DROP TABLE IF EXISTS CONTACTS");
                db.execSQL(DBContactCollection.CREATE_TABLE_SQL);
            } catch (SQLException ex) {
                Logger.logException(DBContactCollection.TAG, "onUpgrade()", ex);
            }
        }
    }
}
