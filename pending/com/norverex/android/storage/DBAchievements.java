/*
 * Keeps a local SQLite copy of achievement definitions, the apps they belong to with their links,
 * and each user's unlocked achievements, plus stored version numbers for both data sets. Server
 * callbacks hand in JSON; onGlobalAchievements and onUserAchievementsUpdate parse it and replace
 * the matching tables wholesale inside one transaction, then copy versions into preferences or
 * notify registered listeners. Readers such as queryGlobalAchievements, queryApps and
 * loadUserAchievements rebuild parent and child achievement trees from the rows and sort a user's
 * progress into caller-supplied maps. The single instance must be made through initInstance before
 * the static accessors return anything, and many methods return early or empty while the
 * preferences report the feature as disabled.
 */
package com.norverex.android.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.norverex.android.callbacks.UserAchievementsListener;
import com.norverex.android.common.AchievementApp;
import com.norverex.android.common.AchievementApp.AppLink;
import com.norverex.android.common.AchievementDescription;
import com.norverex.android.provider.FileProvider;
import com.norverex.android.util.ImageCache;
import com.norverex.core.controller.Dispatcher;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.achievements.AchievementsListener;
import com.norverex.core.controller.achievements.AchievementsPreferences;
import com.norverex.core.controller.achievements.AchievementsVersionProvider;
import shared.core.common.Logger;
import shared.core.common.net.images.ProductImage;
import shared.core.common.net.push.PushNotifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server results and push notifications through the three implemented interfaces, and
 * serves reads to the rest of the app from the same open database.
 */
public class DBAchievements implements AchievementsListener, AchievementsVersionProvider, PushNotifications.Listener {
    /**
     * Log tag shared by this class and by the nested DatabaseHelper.
     */
    final static String TAG = DBAchievements.class.getName();
    
    /**
     * The single object; only initInstance assigns it, so getInstance and peekInstance return null
     * until initInstance has run once.
     */
    private static DBAchievements instance;
    /**
     * Listeners get UserAchievementsRefresher and UserAchievementsUpdated objects through
     * dispatch; they are added and removed through the static registerListener and
     * unregisterListener.
     */
    private final Dispatcher<UserAchievementsListener> listeners;
    /**
     * Opened once in the constructor and kept for the object's lifetime; every query and every
     * replacement below runs on this same handle.
     */
    private SQLiteDatabase database;
    /**
     * Used only by recordSyncTime, which takes the id it stores a version for from getUserId.
     */
    private AccountController clock = AccountController.getInstance();
    /**
     * Its isDisabled flag is the gate checked at the top of most methods; when set they return 0,
     * -1, null or an empty result without touching the database.
     */
    private AchievementsPreferences prefs = AchievementsPreferences.getInstance();
    
    private DBAchievements(Context context) {
        // The same schema number 3 is also passed to the DatabaseHelper constructor below.
        prefs.setVersion(3);
        this.listeners = new Dispatcher<>();
        // The database is opened here, on whichever thread calls initInstance.
        database = new DatabaseHelper(context).getWritableDatabase();
    }

    public static DBAchievements getInstance(Context context) {
        // Only clears the pending-refresh flag, and only when a context is given, the instance
        // exists, a refresh is pending and the file provider reports itself available; it never
        // creates the instance.
        if(context != null && instance != null && instance.pendingRefresh
                && FileProvider.isAvailable(context)){
            instance.pendingRefresh = false;
        }
        return instance;
    }
    /**
     * Creates the singleton instance of {@link DBAchievements} if it does not exist yet
     * @param context
     * @return a reference to an instance of {@link DBAchievements}
     */
    public static DBAchievements initInstance(Context context) {
        if (instance == null) {
            instance = new DBAchievements(context);
        }
        return instance;
    }

    public static DBAchievements peekInstance() {
        // Passing null skips the flag handling in getInstance, so this just reads the field and
        // may return null.
        return getInstance(null);
    }

    /** returns an instance of a writable database */
    private SQLiteDatabase getDatabase() {
        return database;
    }
    /**
     * @return a list of {@link AchievementApp}
     */
    public SparseArray<AchievementApp> getApps2() {
        // Asks queryApps for every app, keyed by client id.
        return queryApps(-1);
    }
    /** invalidates currently cached global achievements version */
    public void invalidateGlobalAchievements() {
        if (prefs.isDisabled()) {
            return;
        }
        // Only flips the preference flag; no table is changed.
        prefs.setGlobalAchievementsValid(false);
    }
    /**
     * Records the achievements version of the current account
     */
    public void recordSyncTime() {
        if (prefs.isDisabled()) {
            return;
        }
        // Reads the version stored in the database for the id that getUserId returns and copies it
        // into preferences; with no stored row the value copied is 0.
        final long utcNow = clock.getUserId();
        final int version = getUserAchievementsVersion(utcNow);
        prefs.setUserAchievementsVersion(utcNow, version);
    }
    /**
     * @param clientId | -1
     * @return an array of {@link AchievementApp}s for the supplied clientId or all if clientId -1
     */
    private SparseArray<AchievementApp> queryApps(final int clientId) {
        // Runs one query for the app rows and then one more query per app for its links, so an app
        // with no link rows comes back with an empty link list. Any exception is logged and the
        // apps gathered before it are still returned.
        final SparseArray<AchievementApp> apps = new SparseArray<AchievementApp>();
        if (prefs.isDisabled()) {
            return apps;
        }
        final SQLiteDatabase database = getDatabase();
        if (database != null) {
            String where = null;
            String[] whereArgs = null;
            // -1 means no filter; any other value restricts the query to that one client id.
            if (clientId != -1) {
                where = DB_ACHIEVEMENTS_APPS_COLUMS.client_id.name() + "=?";
                whereArgs = new String[] { "" + clientId };
            }
            // Sorting by client id ascending lets the append call below add each key at the end of
            // the SparseArray instead of searching for its slot.
            final Cursor c = database.query(
                    DatabaseHelper.ACHIEVEMENTS_APPS,
                    new String[] {
                            DB_ACHIEVEMENTS_APPS_COLUMS.client_id.name(),
                            DB_ACHIEVEMENTS_APPS_COLUMS.client_id_string.name(), DB_ACHIEVEMENTS_APPS_COLUMS.name.name(), DB_ACHIEVEMENTS_APPS_COLUMS.title_phrase_id.name(),
                            DB_ACHIEVEMENTS_APPS_COLUMS.translated_title.name()
                    }, where, whereArgs, null, null, DB_ACHIEVEMENTS_APPS_COLUMS.client_id.name() + " ASC");
            try {
                if (c.moveToFirst()) {
                    do {
                        final AchievementApp app = readApp(c);
                        final int clientId2 = app.getId();
                        // If two rows share a client id, append falls back to put and the later
                        // app object replaces the earlier one, with its links loaded again by the
                        // next query.
                        apps.append(clientId2, app);
                        // now load the links
                        final Cursor cLinks = database.query(
                                DatabaseHelper.ACHIEVEMENTS_APPS_LINKS,
                                new String[] {
                                        DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.image_url.name(),
                                        DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.installed_link.name(),
                                        DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.not_installed_link.name()
                                },
                                DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.client_id.name() + "=?", new String[] {
                                    "" + clientId2
                                },
                                null, null, null);
                        // The link cursor is closed in this finally even when reading a link
                        // throws; the exception then reaches the outer catch, which ends the whole
                        // loop.
                        try {
                            if (cLinks.moveToFirst()) {
                                do {
                                    // Links keep the order SQLite returns them in, since this
                                    // query has no ORDER BY; getAppBitmap uses only the first of
                                    // them.
                                    app.addLink(readAppLink(cLinks));

                                } while (cLinks.moveToNext());
                            } else {
                                Logger.debug(TAG, "getApps(): no app links retrieved for app " + clientId2);
                            }
                        } finally {
                            cLinks.close();
                        }
                    } while (c.moveToNext());
                } else {
                    Logger.debug(TAG, "getApps(): no apps retrieved");
                }
            } catch (Exception e) {
                // Logged rather than rethrown, so callers see the partially filled array.
                Logger.error(TAG, "getApps() " + e.getClass().getName() + ": " + e.getMessage());
            } finally {
                c.close();
            }
        }
        return apps;
    }
    /**
     * 
     * @param clientId
     * @return the app or null if not found
     */
    public AchievementApp getApp(final int clientId) {
        final SparseArray<AchievementApp> apps = queryApps(clientId);
        // For a missing key get would also give null, so both branches end in null when the app is
        // absent.
        return apps.size() != 0 ? apps.get(clientId) : null;
    }
    /**
     * Build the list of global achievements from the database
     * @return a list of all global achievements
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, AchievementDescription> queryGlobalAchievements(final int forClient) {
        // Builds every matching achievement first, then links children to parents in a second
        // pass; parent lookup only sees rows inside the same client filter.
        final Map<Integer, AchievementDescription> globalAchievements = new HashMap<Integer, AchievementDescription>();
        final Map<Integer, TreeSet<AchievementDescription>> parentIdToChildren = new HashMap<Integer, TreeSet<AchievementDescription>>();
        
        if (prefs.isDisabled()) {
            return globalAchievements;
        }
        
        String whereClause = null;
        String[] whereArgs = null;
        // -1 loads every client; any other value keeps only rows with that client_id, so a parent
        // stored under another client will not be found.
        if(forClient != -1){
            whereClause = DB_GLOBAL_ACHIEVEMENTS_COLUMNS.client_id.name() + "=?"; 
            whereArgs = new String[] { forClient + ""};
        }
                
        final SQLiteDatabase database = getDatabase();
        if (database != null) {
            // The projection order is fixed: readAchievement reads columns 0 to 8 by position and
            // the parent id is read at index 6 here, so adding or moving a column breaks both.
            final Cursor c = database.query(
                    DatabaseHelper.GLOBAL_ACHIEVEMENTS,
                    new String[] {
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_type_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.name.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.description.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.weight.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.image_url.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.is_secret.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.client_id.name() 
                    }, whereClause, whereArgs, null, null, null);
            try {
                if (c.moveToFirst()) {
                    do {
                        final AchievementDescription achievement = readAchievement(c);
                        globalAchievements.put(achievement.getId(), achievement);

                        // readAchievement ignores the parent column; children are only collected
                        // here per parent id and attached after every row is read.
                        if (!c.isNull(6)) {
                            final int parentId = c.getInt(6);
                            // The cast holds because every value put into this map at the line
                            // below is an AchievementTreeSet.
                            AchievementDescription.AchievementTreeSet children = (AchievementDescription.AchievementTreeSet) parentIdToChildren.get(parentId);
                            if (children == null) {
                                children = new AchievementDescription.AchievementTreeSet();
                                parentIdToChildren.put(parentId, children);
                            }
                            children.add(achievement);
                        }

                    } while (c.moveToNext());
                    // now set children onto parents
                    Iterator<Map.Entry<Integer, TreeSet<AchievementDescription>>> it = parentIdToChildren.entrySet().iterator();
                    // Runs after all rows are loaded because a child row may come before its
                    // parent row. Example: rows 10 (no parent), 11 (parent 10) and 12 (parent 10)
                    // give the map {10: {11, 12}}, then 10 receives both children and each child
                    // gets 10 as its parent.
                    while (it.hasNext()) {
                        Map.Entry<Integer, TreeSet<AchievementDescription>> pairs = (Map.Entry<Integer, TreeSet<AchievementDescription>>) it.next();
                        final int parentId = pairs.getKey();
                        final TreeSet<AchievementDescription> children = pairs.getValue();
                        AchievementDescription parent = globalAchievements.get(parentId);
                        if (parent != null) {
                            parent.addChildren(children);
                            for (AchievementDescription child : children) {
                                child.setParent(parent);
                            }
                        } else {
                            // The children stay in the result map but keep no parent reference.
                            Logger.error(TAG, "Null parent achievement for id: " + parentId);
                        }
                    }
                } else {
                    Logger.debug(TAG, "getGlobalAchievements(): no global achievements retrieved (id " + forClient + ")");
                }
            } catch (Exception e) {
                Logger.error(TAG, "getGlobalAchievements() id: " + forClient + ", " + e.getClass().getName() + ": " + e.getMessage());
            } finally {
                c.close();
            }
        }
        return globalAchievements;
    }
    /** remove a registered {@link UserAchievementsListener} */
    public static void unregisterListener(UserAchievementsListener listener) {
        // Works only after initInstance; otherwise the call is logged and ignored.
        final DBAchievements db = peekInstance();
        if (db != null) {
            db.listeners.unregister(listener);
        } else {
            Logger.error(TAG, "unRegisterForUserAchievementUpdates(): no instance in place");
        }
    }
    /** register a {@link UserAchievementsListener} */
    public static void registerListener(UserAchievementsListener listener) {
        // Same precondition as unregisterListener: with no instance yet the listener is dropped
        // after a log line.
        final DBAchievements db = peekInstance();
        if (db != null) {
            db.listeners.register(listener);
        } else {
            Logger.error(TAG, "registerForUserAchievementUpdates(): no instance in place");
        }
    }
    /** Reads an app link described by this cursor */
    private AppLink readAppLink(final Cursor c) {
        // Indices follow the link projection in queryApps: image URL, installed link,
        // not-installed link.
        final String imageUrl = c.getString(0);
        final String installedLink = c.getString(1);
        final String notInstalledLink = c.getString(2);
        return new AppLink(imageUrl, installedLink, notInstalledLink);
    }
    /**
     * Stores the achievements version currently saved for a user
     * @param userId
     */
    public void refreshUserAchievements(final long userId) {
        if (prefs.isDisabled()) {
            return;
        }
        // Same work as recordSyncTime, but for a caller-given user id instead of the one from
        // getUserId.
        final int version = getUserAchievementsVersion(userId);
        this.prefs.setUserAchievementsVersion(userId, version);
    }
    
    /**
     * Set to true by onGlobalAchievements whenever a real version arrives, even if its JSON is
     * then missing or unparsable, and cleared only by getInstance with a usable context.
     */
    private boolean pendingRefresh;
    /**
     * @return the stored global achievements version, or 0 if there is none
     */
    @Override
    public int getCurrentGlobalAchievementsVersion() {
        // The value column is TEXT, so the version is parsed here; a non-numeric value is caught
        // and 0 is returned. This method does not consult the disabled flag.
        int achievementsVersion = 0;
        final SQLiteDatabase database = getDatabase();
        if (database != null) {
            final Cursor c = database.query(
                    DatabaseHelper.ACHIEVEMENTS_VERSION,
                    new String[] {
                        DB_ACHIEVEMENT_VERSIONS_COLUMNS.value.name()
                    },
                    DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name() + "=?", 
                    new String[] {
                        DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION
                    },
                    null, null, null);
            try {
                if (c.moveToFirst()) {
                    // Only the first matching row is read; insert-after-failed-update in
                    // replaceGlobalAchievements keeps one row for this key.
                    achievementsVersion = Integer.parseInt(c.getString(0));
                    Logger.debug(TAG, "getCurrentGlobalAchievementsVersion(): " + achievementsVersion);
                } else {
                    Logger.debug(TAG, "getCurrentGlobalAchievementsVersion(): no " + DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION + " retrieved");
                }
            } catch (Exception e) {
                Logger.error(TAG, "getCurrentGlobalAchievementsVersion() " + e.getClass().getName() + ": " + e.getMessage());
            } finally {
                c.close();
            }
        }
        return achievementsVersion;

    }

    /**
     * Returns -1 when disabled, when no row matches or when the row has no parent; with several
     * rows for the same id only the first is read.
     */
    public int getParentAchievementId(final int achievementId){
        if(prefs.isDisabled()){
            return -1;
        }
        int parentId = -1;
        final SQLiteDatabase database = getDatabase();
        if(database != null){
            // The enum constant is concatenated directly; an enum that does not override toString
            // yields its name, so this equals the name() form used elsewhere.
            final Cursor c = database.query(
                    DatabaseHelper.GLOBAL_ACHIEVEMENTS, 
                    new String[]{ DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id.name() }, 
                    DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id + "=?", 
                    new String[] { achievementId + "" }, 
                    null, null, null);
            if(c != null){
                try {
                    if (c.moveToFirst() && !c.isNull(0)) {
                        parentId = c.getInt(0);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getAchievementParentId()", e);
                }
                finally{
                    c.close();
                }
            }  
        }
        
        return parentId;
    }

    /**
     * Reads an app described by this cursor
     */
    private AchievementApp readApp(final Cursor c) {
        // Indices follow the app projection in queryApps: client id, its string form, name, title
        // phrase id, translated title.
        final int clientId = c.getInt(0);
        final String clientIdString = c.getString(1);
        final String name = c.getString(2);
        final int titlePhraseId = c.getInt(3);
        final String translatedTitle = c.getString(4);
        return new AchievementApp(clientId, clientIdString, name, titlePhraseId, translatedTitle);
    }
    
    /**
     * Updates global achievements data.
     */
    @Override
    public void onGlobalAchievements(final int version, final String jsonString) {
        // A version of -1 only refreshes the stored sync version. Otherwise the JSON must be an
        // object holding both an achievements array and an apps array; each element is turned into
        // a model object and the parsed lists replace the stored tables in one step.
        if (prefs.isDisabled()) {
            return;
        }
        // No tables change on this path; only the user version in preferences is rewritten.
        if(version == -1){ // no new version was sent
            recordSyncTime();
            return;
        }
        // Raised before the JSON checks, so a null or broken payload still leaves a refresh
        // pending.
        pendingRefresh = true;
            
        if (jsonString == null) {
            Logger.warn(TAG, "onGlobalAchievements() - json is null");
            return;
        }
        try {
            // A missing achievements or apps key throws JSONException, caught at the end, so
            // nothing is written in that case.
            final JSONObject json = new JSONObject(jsonString);
            final List<AchievementDescription> newGlobalAchievements = new ArrayList<AchievementDescription>();

            JSONArray achievements = json.getJSONArray("achievements");
            for (int index = 0; index < achievements.length(); index++) {
                JSONObject singleAchievement = (JSONObject) achievements.get(index);
                AchievementDescription desc = new AchievementDescription(singleAchievement, null);
                newGlobalAchievements.add(desc);
            }
            
            final List<AchievementApp> newApps = new ArrayList<AchievementApp>();
            
            JSONArray apps = json.getJSONArray("apps");
            for (int index = 0; index < apps.length(); index++) {
                JSONObject singleApp = (JSONObject) apps.get(index);
                AchievementApp app = new AchievementApp(singleApp);
                newApps.add(app);
            }
            
            final SQLiteDatabase database = getDatabase();
            if (database != null) {
                // replaceGlobalAchievements logs and swallows its own failures, so recordSyncTime
                // runs here even when the transaction was rolled back.
                replaceGlobalAchievements(database, version, newGlobalAchievements, newApps);
                recordSyncTime();
            } else {
                Logger.error(TAG, "onGlobalAchievements(): could not get database");
            }

        } catch (JSONException e) {
            Logger.error(TAG, "onGlobalAchievements() - error parsing json: " + e.getMessage() + ", " + jsonString);
        }
    }

    /**
     * A null or whitespace-only URL returns null without calling the image cache; the third
     * argument is passed through unchanged.
     */
    private static Bitmap getCachedBitmap(Context context, String url, int priority) {
        return url != null && !"".equals(url.trim()) ? ImageCache.getBitmap(context, url, priority) : null;
    }

    /**
     * Invalidates the cached global achievements version.
     */
    @Override
    public void achievementsUpdated() {
        if (prefs.isDisabled()) {
            return;
        }
        Logger.debug(TAG, "achievementsUpdated() - notification received");
        // The notification only marks the cached global version invalid; no data is fetched or
        // deleted here.
        invalidateGlobalAchievements();
        
    }

    /**
     * Updates user achievements data.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void onUserAchievementsUpdate(final long userId, final int userAchievementsVersion, final String jsonString) {
        // -1 means the user's data is current and only listeners are told. Otherwise the JSON is a
        // top-level array of objects carrying achievementId and updatedTS; the valid pairs replace
        // all of the user's stored rows, and listeners are told only if that transaction
        // committed.
        if (prefs.isDisabled()) {
            return;
        }
        Logger.debug(TAG, "onUserAchievementsUpdate() for user " + userId + " up-to-date? " + (userAchievementsVersion == -1));

        if (userAchievementsVersion == -1) {
            // No database work on this path; listeners receive a refresher built for this user.
            UserAchievementsRefresher refresher = new UserAchievementsRefresher(this, userId);
            listeners.dispatch(refresher);
            return;
        }

        if (jsonString == null) {
            Logger.warn(TAG, "onUserAchievementsUpdate() - json is null");
            return;
        }
        try {
            final Map<Integer, Long> unlockTimeMap = new HashMap<Integer, Long>();

            // The payload must be a bare array; an object at the top level throws JSONException
            // and nothing is stored.
            final JSONArray achievements = new JSONArray(jsonString);

            for (int index = 0; index < achievements.length(); index++) {
                JSONObject singleAchievement = (JSONObject) achievements.get(index);
                final boolean hasAchievementId = singleAchievement.has("achievementId");
                final boolean hasUpdatedTS = singleAchievement.has("updatedTS");
                // Entries lacking either key are logged and skipped. Example:
                // [{"achievementId":5,"updatedTS":100},{"achievementId":6}] yields the map
                // {5=100}.
                if (!hasAchievementId) {
                    Logger.error(TAG, "onUserAchievementsUpdate(): " + singleAchievement + "(missing achievementId)");
                } else if (!hasUpdatedTS) {
                    Logger.error(TAG, "onUserAchievementsUpdate(): " + singleAchievement + "(missing updatedTS)");
                } else {
                    final int achievementId = singleAchievement.getInt("achievementId");
                    final long unlocked = singleAchievement.getLong("updatedTS");
                    // A repeated achievementId keeps the last timestamp seen. An empty array gives
                    // an empty map, which still wipes all of the user's stored rows.
                    unlockTimeMap.put(achievementId, unlocked);
                }
            }
            final SQLiteDatabase database = getDatabase();
            if (database != null) {
                // UserAchievementsUpdated goes out only when replaceUserAchievements returns true,
                // meaning the transaction was marked successful.
                if (replaceUserAchievements(database, userId, userAchievementsVersion, unlockTimeMap)) {
                    UserAchievementsUpdated update = new UserAchievementsUpdated(this, userId);
                    listeners.dispatch(update);
                }
            } else {
                Logger.error(TAG, "onUserAchievementsUpdate(): could not get database");
            }

        } catch (JSONException e) {
            Logger.error(TAG, "onUserAchievementsUpdate() - error parsing json: " + e.getMessage() + ", " + jsonString);
        }
    }
        
    /**
     * Saves parsed global achievements into SQLITE database
     */
    private synchronized void replaceGlobalAchievements(SQLiteDatabase database, final int globalAchievementsVersion, final List<AchievementDescription> newGlobalAchievements, final List<AchievementApp> newApps) {
        // Holds this object's monitor, so it cannot interleave with replaceUserAchievements or
        // another call of itself on the same instance. The version row, the achievements and the
        // app tables are all replaced in one transaction, so readers see either the old or the new
        // set.
        if (prefs.isDisabled()) {
            return;
        }
        try {
            // Everything up to setTransactionSuccessful becomes visible together or not at all.
            database.beginTransaction();

            // update version
            final ContentValues version = new ContentValues();
            version.put(DB_ACHIEVEMENT_VERSIONS_COLUMNS.value.name(), globalAchievementsVersion + "");
            // Matches on key alone; the user rows use a different key, so only the global row is
            // hit.
            int rowsAffected = database.update(
                    DatabaseHelper.ACHIEVEMENTS_VERSION, 
                    version,
                    DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name() + "=?",
                    new String[] { DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION });

            // Update-then-insert keeps a single global row: the table's UNIQUE(key, user_id) does
            // not stop duplicates here because user_id is NULL and SQLite treats NULLs in a unique
            // constraint as distinct.
            if (rowsAffected == 0) {
                // no version row yet, insert it
                version.put(DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name(), DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION);
                long id = database.insert(DatabaseHelper.ACHIEVEMENTS_VERSION, null, version);
                if (id != -1) {
                    Logger.debug(TAG, "updateGlobalAchievements(): set " + DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION + " to " + globalAchievementsVersion);
                } else {
                    Logger.error(TAG, "updateGlobalAchievements(): failed - set " + DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION + " to " + globalAchievementsVersion
                            + " (" + id + ")");
                }
            } else {
                Logger.debug(TAG, "updateGlobalAchievements(): updated " + DatabaseHelper.GLOBAL_ACHIEVEMENTS_VERSION + " to " + globalAchievementsVersion);
            }

            // delete old achievements
            database.delete(DatabaseHelper.GLOBAL_ACHIEVEMENTS, null, null);

            // add new achievements
            final String query = "INSERT INTO " + DatabaseHelper.GLOBAL_ACHIEVEMENTS + " (" + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id.name() + ","
                    + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.name.name() + "," + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.description.name() + "," + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.weight.name()
                    + "," + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.image_url.name() + "," + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_type_id.name() + ","
                    + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id.name() + "," + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.is_secret.name() + ","
                    + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.client_id.name() + ")" + " values (?,?,?,?,?,?,?,?,?)";

            // Compiled once and reused; bindAchievement rebinds all nine parameters before each
            // execute, so nothing carries over between rows.
            final SQLiteStatement stmt = database.compileStatement(query);

            try {
                for (final AchievementDescription achievement : newGlobalAchievements) {
                    // Each listed achievement is inserted followed by its children, depth first.
                    bindAchievement(achievement, stmt);
                }
            } finally {
                // Closed in finally so an exception during binding does not leave the statement
                // open before the rollback.
                stmt.close();
            }
            
            //delete old apps
            database.delete(DatabaseHelper.ACHIEVEMENTS_APPS, null, null);
            // Both app tables are cleared before any insert, so no link row is left pointing at an
            // app id that the new data no longer contains.
            database.delete(DatabaseHelper.ACHIEVEMENTS_APPS_LINKS, null, null);
            // add new apps
            final String appQuery = "INSERT INTO " + DatabaseHelper.ACHIEVEMENTS_APPS + " (" + 
                    DB_ACHIEVEMENTS_APPS_COLUMS.client_id.name() + "," + 
                    DB_ACHIEVEMENTS_APPS_COLUMS.client_id_string.name() + "," + 
                    DB_ACHIEVEMENTS_APPS_COLUMS.name.name() + "," + 
                    DB_ACHIEVEMENTS_APPS_COLUMS.title_phrase_id.name() + "," + 
                    DB_ACHIEVEMENTS_APPS_COLUMS.translated_title.name() + 
                    ")" + " values (?,?,?,?,?)";
            final String appLinkQuery = "INSERT INTO " + DatabaseHelper.ACHIEVEMENTS_APPS_LINKS + " (" + 
                   DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.client_id.name() + "," + 
                   DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.image_url.name() + "," + 
                   DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.installed_link.name() + "," + 
                   DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS.not_installed_link.name() + ")" + " values (?,?,?,?)";
            final SQLiteStatement appStmt = database.compileStatement(appQuery);
            // Each app row is inserted first, then one link row per link carrying the same app id.
            final SQLiteStatement appLinkStmt = database.compileStatement(appLinkQuery);

            try {
                for (final AchievementApp app : newApps) {
                    appStmt.bindLong(1, app.getId());
                    // bindString throws IllegalArgumentException for null, so a null client id
                    // string, name, translated title or link field aborts and rolls back the whole
                    // replacement, including achievements already inserted.
                    appStmt.bindString(2, app.getClientIdString());
                    appStmt.bindString(3, app.getName());
                    appStmt.bindLong(4, app.getTitlePhraseId());
                    appStmt.bindString(5, app.getTranslatedTitle());
                    appStmt.execute();
                    // bind links
                    for(AppLink link : app.getLinks()){
                        // Links are tied to their app only through this client id, which is the
                        // value queryApps filters on.
                        appLinkStmt.bindLong(1, app.getId());
                        appLinkStmt.bindString(2, link.getImageUrl());
                        appLinkStmt.bindString(3, link.getInstalledLink());
                        appLinkStmt.bindString(4, link.getNotInstalledLink());
                        appLinkStmt.execute();
                    }
                    
                }
            } finally {
                appStmt.close();
                appLinkStmt.close();
            }
            // Reached only when nothing threw; otherwise endTransaction below rolls back and the
            // previous data remains.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "updateGlobalAchievements(): " + e.getMessage());
        } finally {
            // Always ends the transaction, committing or rolling back depending on whether it was
            // marked successful.
            database.endTransaction();
        }
    }

    /**
     * Parameter order follows the INSERT column list in replaceGlobalAchievements, not the table
     * order: name is 2 and type is 6. The parent column comes from the linked parent object, so a
     * child only gets a parent id if getParent is set. Example: parent 10 with child 11 inserts
     * row 10 with a NULL parent, then row 11 with parent 10.
     */
    private void bindAchievement(AchievementDescription a, SQLiteStatement pst) {
        pst.bindLong(1, a.getId());
        pst.bindString(2, a.getName());
        final String description = a.getDescription();
        // Nullable columns get an explicit NULL because bindString rejects null.
        if (description == null) {
            pst.bindNull(3);
        } else {
            pst.bindString(3, description);
        }
        pst.bindLong(4, a.getWeight());
        final String imageUrl = a.getImageUrl();
        if (imageUrl == null) {
            pst.bindNull(5);
        } else {
            pst.bindString(5, imageUrl);
        }
        pst.bindLong(6, a.getType());
        final AchievementDescription parent = a.getParent();
        if (parent == null) {
            pst.bindNull(7);
        } else {
            pst.bindLong(7, parent.getId());
        }
        // Stored as 1 or 0; readAchievement maps exactly 1 back to true.
        pst.bindLong(8, a.isSecret() ? 1 : 0);
        pst.bindLong(9, a.getClient());
        pst.execute();

        // bind children recursively
        for (final AchievementDescription child : a.getChildren()) {
            bindAchievement(child, pst);
        }
    }
    /**
     * Saves parsed user achievements into SQLITE database
     */
    private synchronized boolean replaceUserAchievements(SQLiteDatabase database, final long userId, final int userAchievementsVersion, final Map<Integer, Long> unlockTimeMap) {
        // Same monitor as replaceGlobalAchievements. Replaces the user's version row and every
        // stored achievement row for the user in one transaction, returning false after a rollback
        // and true otherwise.
        try {
            database.beginTransaction();

            // update version
            final ContentValues version = new ContentValues();
            version.put(DB_ACHIEVEMENT_VERSIONS_COLUMNS.value.name(), userAchievementsVersion + "");

            // Matches on both user id and key, so each user has an independent version row.
            int rowsAffected = database.update(
                    DatabaseHelper.ACHIEVEMENTS_VERSION, 
                    version,
                    DB_ACHIEVEMENT_VERSIONS_COLUMNS.user_id.name() + "=? AND " + DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name() + "=?",
                    new String[] { "" + userId, DatabaseHelper.USER_ACHIEVEMENTS_VERSION });

            if (rowsAffected == 0) {
                // no version row yet for this user, insert it
                version.put(DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name(), DatabaseHelper.USER_ACHIEVEMENTS_VERSION);
                // user_id is only added on the insert path, because the update matched on it
                // already.
                version.put(DB_ACHIEVEMENT_VERSIONS_COLUMNS.user_id.name(), userId);
                long id = database.insert(DatabaseHelper.ACHIEVEMENTS_VERSION, null, version);
                if (id != -1) {
                    Logger.debug(TAG, "updateUserAchievements(): set " + userId + "." + DatabaseHelper.USER_ACHIEVEMENTS_VERSION + " to " + userAchievementsVersion);
                } else {
                    Logger.error(TAG, "updateUserAchievements(): failed - set " + userId + "." + DatabaseHelper.USER_ACHIEVEMENTS_VERSION + " to " + userAchievementsVersion
                            + " (" + id + ")");
                }
            } else {
                Logger.debug(TAG, "updateUserAchievements(): updated " + userId + "." + DatabaseHelper.USER_ACHIEVEMENTS_VERSION + " to " + userAchievementsVersion);
            }

            // Delete ALL of the user's achievements before saving the new ones
            int rowsDeleted = database.delete(
                    DatabaseHelper.USER_ACHIEVEMENTS, 
                    DB_USER_ACHIEVEMENTS_COLUMNS.user_id.name() + "=?",
                    new String[] { userId + "" });

            // All of the user's rows were removed just before this, so the map passed in becomes
            // the complete stored set.
            Logger.debug(TAG, "deleted " + rowsDeleted + " old achievements for user " + userId);

            // and then record the user achievements
            final String query = "INSERT INTO " + DatabaseHelper.USER_ACHIEVEMENTS + " (" + DB_USER_ACHIEVEMENTS_COLUMNS.achievement_id.name() + ","
                    + DB_USER_ACHIEVEMENTS_COLUMNS.user_id.name() + "," + DB_USER_ACHIEVEMENTS_COLUMNS.time.name() + ","
                    + DB_USER_ACHIEVEMENTS_COLUMNS.achieved.name() + ") values (?,?,?,?)";

            final SQLiteStatement stmt = database.compileStatement(query);

            try {
                final Iterator<Map.Entry<Integer, Long>> it = unlockTimeMap.entrySet().iterator();
                for (; it.hasNext();) {
                    final Map.Entry<Integer, Long> entry = it.next();
                    final int achievementId = entry.getKey();
                    final long timeUnlocked = entry.getValue();
                    stmt.bindLong(1, achievementId);
                    stmt.bindLong(2, userId);
                    stmt.bindLong(3, timeUnlocked);
                    // Every stored row is marked achieved; loadUserAchievements and
                    // getAchievementUnlockTime read only rows with achieved = 1.
                    stmt.bindLong(4, 1);
                    stmt.execute();
                }
            } finally {
                stmt.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "updateUserAchievements(): " + e.getMessage());
            // The finally block ends the transaction, rolling it back, before false is returned.
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }
    /**
     * @param userId
     * @return the stored version of the user's achievements, or 0 if there is none
     */
    public int getUserAchievementsVersion(final long userId){
        // Returns 0 when no row exists or when the stored text does not parse; the disabled flag
        // is not checked here.
        int achievementsVersion = 0;
        final SQLiteDatabase database = getDatabase();
        if (database != null) {
            final Cursor c = database.query(
                    DatabaseHelper.ACHIEVEMENTS_VERSION,
                    new String[] {
                            DB_ACHIEVEMENT_VERSIONS_COLUMNS.value.name()
                    },
                    DB_ACHIEVEMENT_VERSIONS_COLUMNS.key.name() + "=? AND " + DB_ACHIEVEMENT_VERSIONS_COLUMNS.user_id.name() + "=?",
                    new String[] {
                            DatabaseHelper.USER_ACHIEVEMENTS_VERSION, "" + userId
                    },
                    null, null, null);
            try {
                if (c.moveToFirst()) {
                    achievementsVersion = Integer.parseInt(c.getString(0));
                } else {
                    Logger.debug(TAG, "getCurrentUserAchievementsVersion(): no " + DatabaseHelper.USER_ACHIEVEMENTS_VERSION + " retrieved for user " + userId);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "getGlobalAchievementsVersion()", e);
            } finally {
                c.close();
            }
        }
        return achievementsVersion;
    }
    
    /**
     * @param userId
     * @param clientId the client whose global achievements are used, or -1 for all
     * @param totalGlobalAchievements receives the unlocked achievements and completed groups
     * @param partiallyUnlockedGroups
     * @param otherAchievements
     * @param unlockTimeMap
     */
    @SuppressLint("UseSparseArrays")
    public void loadUserAchievements(final long userId, final int clientId, final Map<Integer, AchievementDescription> totalGlobalAchievements, final Map<Integer, AchievementDescription> partiallyUnlockedGroups, final Map<Integer, AchievementDescription> otherAchievements, final Map<Integer, Long> unlockTimeMap){
        
        // Fills the four caller-supplied maps without clearing them: unlockTimeMap gets id to
        // unlock time, totalGlobalAchievements gets unlocked plain achievements and finished
        // groups, partiallyUnlockedGroups gets groups still in progress, and otherAchievements
        // gets the rest of the client's definitions.
        if (prefs.isDisabled()) {
            return;
        }
        
        
        final SQLiteDatabase database = getDatabase();
        if (database != null) {
            // Rows come newest first; that order only survives if the caller's unlockTimeMap keeps
            // insertion order.
            final Cursor c = database.query(
                    DatabaseHelper.USER_ACHIEVEMENTS,
                    new String[] {
                            DB_USER_ACHIEVEMENTS_COLUMNS.achievement_id.name(), DB_USER_ACHIEVEMENTS_COLUMNS.time.name()
                    },
                    DB_USER_ACHIEVEMENTS_COLUMNS.user_id.name() + "=? AND " + DB_USER_ACHIEVEMENTS_COLUMNS.achieved + "=?",
                    new String[] {
                            userId + "", "1"
                    },
                    null, null, DB_USER_ACHIEVEMENTS_COLUMNS.time.name() + " DESC");
            try {
                if (c != null && c.moveToFirst()) {
                    do {
                        final int achievementId = c.getInt(0);
                        final long timeAchieved = c.getLong(1);
                        unlockTimeMap.put(achievementId, timeAchieved);
                    } while (c.moveToNext());
                } else {
                    Logger.debug(TAG, "getCurrentUserAchievements(): no achievements retrieved for user " + userId);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "getCurrentUserAchievements()", e);
            } finally {
                c.close();
            }
        }


        // Get ALL GLOBAL achievements
        final Map<Integer, AchievementDescription> allGlobalAchievements = queryGlobalAchievements(clientId);

        // With nothing unlocked, every definition for the client goes to otherAchievements and the
        // other maps are left untouched.
        if (unlockTimeMap.size() == 0) {
            otherAchievements.putAll(allGlobalAchievements);
            return;
        }

        // store the parent id and number of children unlocked
        final SparseArray<Integer> parentGroupAchievementCount = new SparseArray<Integer>();
        // Ids of unlocked type-2 achievements, removed from partiallyUnlockedGroups after the
        // loop.
        final List<Integer> completedGroups = new ArrayList<Integer>();

        final Iterator<Integer> it = unlockTimeMap.keySet().iterator();
        for (int userAchievementId; it.hasNext();) {
            userAchievementId = it.next();
            // get the achievement description
            AchievementDescription achievementDescription = allGlobalAchievements.remove(userAchievementId);
            // Removing each unlocked id from the global map keeps it out of otherAchievements; an
            // unlocked id with no definition under this client filter is logged and skipped, but
            // its time stays in unlockTimeMap.
            if (achievementDescription == null) {
                Logger.error(TAG, "getCurrentUserAchievements() Couldn't find user achievement " + userAchievementId + " in global achievements");
                continue;
            }
            final int achievementType = achievementDescription.getType();
            // An unlocked type-3 achievement starts as partial; it moves to total later only if
            // all its children are unlocked too.
            if (3 == achievementType) { // group
                partiallyUnlockedGroups.put(userAchievementId, achievementDescription);
            } else if (2 == achievementType) { // completed group
                completedGroups.add(userAchievementId);
                totalGlobalAchievements.put(userAchievementId, achievementDescription);
            } else {

                // Any other type counts as a plain unlocked achievement and then feeds its
                // parent's bookkeeping.
                totalGlobalAchievements.put(userAchievementId, achievementDescription);
                // Determine if the achievement has a parent group and check if the group has
                // now been completed.
                AchievementDescription parentAchievementDescription = achievementDescription.getParent();
                if (parentAchievementDescription != null) {
                    final int parentAchievementType = parentAchievementDescription.getType();

                    // if the parent is a group then increment the group completion count
                    if (3 == parentAchievementType) {
                        // Counts unlocked children per type-3 parent; the count is compared with
                        // the parent's child total after the loop.
                        final int parentAchievementId = parentAchievementDescription.getId();
                        Integer completedItems = parentGroupAchievementCount.get(parentAchievementId);
                        if (completedItems == null) {
                            parentGroupAchievementCount.put(parentAchievementId, Integer.valueOf(1));
                        } else {
                            parentGroupAchievementCount.put(parentAchievementId, Integer.valueOf(completedItems.intValue() + 1));
                        }
                    } else if (2 == parentAchievementType) {
                        final int parentAchievementId = parentAchievementDescription.getId();
                        // A type-2 parent is listed as partial when any child is unlocked; if the
                        // parent is itself unlocked it is also in completedGroups and is dropped
                        // from the partial map after the loop.
                        partiallyUnlockedGroups.put(parentAchievementId, parentAchievementDescription);
                        // Removing a parent that is not unlocked keeps it out of
                        // otherAchievements, since it now appears as a partial group.
                        if (!unlockTimeMap.containsKey(parentAchievementId)) {
                            allGlobalAchievements.remove(parentAchievementId);
                        }
                    } else {
                        Logger.error(TAG, "getCurrentUserAchievements() Unexpected parent achievement type: " + parentAchievementType);
                    }
                }
            }
        }

        // Apply any items left in global non user achievements to a list of other achievements
        otherAchievements.putAll(allGlobalAchievements);

        // remove the completed groups from the partial list
        Integer completedGroup;
        // Runs after the main loop so the order in which ids were visited does not matter.
        for (final Iterator<Integer> it2 = completedGroups.iterator(); it2.hasNext();) {
            completedGroup = it2.next();
            partiallyUnlockedGroups.remove(completedGroup);
        }

        // groups whose children are all unlocked are complete
        final List<Integer> done = new ArrayList<Integer>();
        // Example: group 100 of type 3 with children 101 and 102, all three unlocked: 100 goes to
        // partial, the count for 100 reaches 2, which equals its two children, so 100 moves to
        // total. With only 101 unlocked the count is 1 and 100 stays partial.
        final Collection<AchievementDescription> values = partiallyUnlockedGroups.values();
        for (final Iterator<AchievementDescription> it3 = values.iterator(); it3.hasNext();) {
            AchievementDescription groupAchievement = it3.next();
            int children = groupAchievement.getChildren().size();
            Integer completedChildren = parentGroupAchievementCount.get(groupAchievement.getId());
            // Only type-3 groups that are themselves unlocked are in this map; a locked type-3
            // group with unlocked children stays in otherAchievements.
            if (completedChildren != null && children == completedChildren.intValue()) {
                done.add(groupAchievement.getId());
            }
        }
        Integer integer;
        for (final Iterator<Integer> it4 = done.iterator(); it4.hasNext();) {
            integer = it4.next();
            // Removed from partial and added to total in one step, so no group ends up in both
            // maps.
            final AchievementDescription achievementDescription = partiallyUnlockedGroups.remove(integer);
            if (achievementDescription != null) {
                totalGlobalAchievements.put(integer, achievementDescription);
            }
        }
    }

    /**
     * Fetches the requested row plus the rows naming it as parent, and returns the requested
     * achievement with those direct children attached; grandchildren are not loaded.
     */
    public AchievementDescription getAchievementDescription2(final int achievementId){
        if(prefs.isDisabled()){
            return null;
        }
        AchievementDescription parentAchievement = null;
        final SQLiteDatabase database = getDatabase();
        if(database != null){
            final Cursor c = database.query(
                    DatabaseHelper.GLOBAL_ACHIEVEMENTS,
                    new String[] {
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_type_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.name.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.description.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.weight.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.image_url.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.is_secret.name(),
                            DB_GLOBAL_ACHIEVEMENTS_COLUMNS.client_id.name()
                    },
                    DB_GLOBAL_ACHIEVEMENTS_COLUMNS.achievement_id + "=? OR " + DB_GLOBAL_ACHIEVEMENTS_COLUMNS.parent_achievement_id + "=?",
                    new String[] { "" + achievementId, "" + achievementId }, null, null, null);
            try {
                final TreeSet<AchievementDescription> children = new AchievementDescription.AchievementTreeSet();
                if(c != null && c.moveToFirst()){
                    do{
                        AchievementDescription achievement = readAchievement(c);
                        // Any row with a parent id counts as a child, so the requested achievement
                        // is returned only when its own row has no parent; otherwise the result is
                        // null after a log line.
                        if(!c.isNull(6)){ // must be a child because it is specifying parent_achievement_id
                            children.add(achievement);
                            continue;
                        }
                        parentAchievement = achievement;
                        
                    }while(c.moveToNext());
                    // Children are linked both ways, as in queryGlobalAchievements.
                    if(parentAchievement != null){
                        parentAchievement.addChildren(children);
                        for(AchievementDescription child : children){
                            child.setParent(parentAchievement);
                        }
                    } else {
                        Logger.error(TAG, "Null parent achievement for id: " + achievementId);
                    }
                }
            } catch (Exception e) {
                Logger.debug(TAG, "getAchievementDescription()", e);
            } finally{
                c.close();
            }
        }
        return parentAchievement;
    }
    /**
     * @param userId
     * @param achievementId
     * @return the unlock time if the achievement is unlocked or -1 if not
     */
    public long getAchievementUnlockTime(final long userId, final int achievementId){
        // Returns -1 when disabled or when the user has no achieved row for this id.
        if(prefs.isDisabled()){
            return -1;
        }
        long unlockTime = -1;
        final SQLiteDatabase database = getDatabase();
        if(database != null){
            final Cursor c = database.query(
                    DatabaseHelper.USER_ACHIEVEMENTS, 
                    new String[] { 
                        DB_USER_ACHIEVEMENTS_COLUMNS.achievement_id.name(), 
                        DB_USER_ACHIEVEMENTS_COLUMNS.time.name()
                    }, 
                    DB_USER_ACHIEVEMENTS_COLUMNS.user_id.name() + "=? AND " + DB_USER_ACHIEVEMENTS_COLUMNS.achievement_id + "=? AND " + DB_USER_ACHIEVEMENTS_COLUMNS.achieved + "=?",
                    new String[] { "" + userId, "" + achievementId, "1" }, 
                    null, 
                    null, 
                    DB_USER_ACHIEVEMENTS_COLUMNS.time.name() + " DESC");
            try{
                // Rows are sorted newest first, so with several rows the latest time is returned.
                if (c != null && c.moveToFirst()) {
                    unlockTime = c.getLong(1);
                }
            }catch (Exception e) {
                Logger.debug(TAG, "isAchievementUnlocked()", e);
            } finally{
                c.close();
            }
        }
        return unlockTime;
    }
    /**
     * Reads an achievement described by this cursor
     */
    private AchievementDescription readAchievement(final Cursor c) {
        // Reads by position in the shared nine-column global projection; index 6 (parent) is
        // skipped because callers link parents themselves, and null description and image URL stay
        // null.
        final int id = c.getInt(0);
        final int type = c.getInt(1);
        final String name = c.getString(2);
        final String description = c.isNull(3) ? null : c.getString(3);
        final int weight = c.getInt(4);
        final String imageUrl = c.isNull(5) ? null : c.getString(5);
        // Only exactly 1 means secret, matching what bindAchievement writes.
        final boolean isSecret = c.getInt(7) == 1 ? true : false;
        final int client = c.getInt(8);
        return new AchievementDescription(id, name, description, weight, isSecret, imageUrl, type, client);
    }

    public Bitmap getAchievementBitmap(final Context context, final AchievementDescription achievement) {
        final String imageUrl = achievement.getImageUrl();
        // Only reads the image cache with the value 5; nothing is downloaded here.
        return getCachedBitmap(context, imageUrl, 5);
    }
    
    public static Bitmap getAppBitmap(final Context context, final AchievementApp app){
        Bitmap bmp = null;
        final List<AppLink> links = app.getLinks();
        if(!links.isEmpty()){
            // for the time being just grab the first
            bmp = getCachedBitmap(context, links.get(0).getImageUrl(), 7);
        } else {
            Logger.warn(TAG, "getAppBitmapFromCache() no links for: " + app);
        }
        return bmp;
    }
    /**
     * Returns the cached image, downloading and storing it first if needed.
     */
    public synchronized static Bitmap getBitmap2(Context context, String imageUri, int apiSize) {
        
        // Static and synchronized, so calls on any thread run one at a time under the class lock.
        // A cache hit returns at once; otherwise the image is fetched, stored through the file
        // provider and read back from the cache.
        Bitmap bitmap = getCachedBitmap(context, imageUri, apiSize);
        if(bitmap != null){
            return bitmap;
        }
        
        // getCachedBitmap already returned null for such a URL; this check only logs it and stops
        // before any download.
        if (imageUri == null || "".equals(imageUri.trim())) {
            Logger.warn(TAG, "No valid image url: " + imageUri);
            return null;
        }

        Logger.debug(TAG, "Download image: '" + imageUri + "'");
        // A null image means no download is attempted and null is returned after logging.
        ProductImage image = ProductImage.fromUrl(imageUri);
        if(image != null){
            try {
                // The same value selects the store routine: 5 stores an achievement image, 7 an
                // app image, and any other value stores nothing and returns null.
                if(apiSize == 5){
                    if (FileProvider.storeAchievementImage(context, image) != null) {
                        // decode the stored file
                        bitmap = ImageCache.getBitmap(context, imageUri, 5);
                    }
                }else if(apiSize == 7){
                    if(FileProvider.storeAppImage(context, image) != null){
                        bitmap = ImageCache.getBitmap(context, imageUri, 7);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "getBitmap() " + e.getClass().getName() + ": " + e.getMessage());
            }
        } else {
            Logger.error(TAG, "getBitmap() Could not create web image from " + imageUri);
        }
        return bitmap;
    }

    /**
     * Owns the schema: table names, the version-row keys and the CREATE statements used by
     * onCreate and onUpgrade.
     */
    private static class DatabaseHelper extends DatabaseHelperBase {
        /** tracks the latest version number tag of the user achievements */
        final static String USER_ACHIEVEMENTS_VERSION = "USER_ACHIEVEMENTS_VERSION";
        /** tracks the latest version number tag of the global achievements data */
        final static String GLOBAL_ACHIEVEMENTS_VERSION = "GLOBAL_ACHIEVEMENTS_VERSION";
        /** table that maintains the latest achievement version numbers */
        final static String ACHIEVEMENTS_VERSION = "ACHIEVEMENTS_VERSION";
        /** table that maintains the latest global achievements */
        final static String GLOBAL_ACHIEVEMENTS = "GLOBAL_ACHIEVEMENTS";
        /** table that maintains a users achievements */
        final static String USER_ACHIEVEMENTS = "USER_ACHIEVEMENTS";
        /**
         * One row per app, keyed in practice by client_id; nothing in the schema makes client_id
         * unique.
         */
        final static String ACHIEVEMENTS_APPS = "ACHIEVEMENTS_APPS";
        /**
         * Rows link to their app only through client_id; there is no foreign key, so
         * replaceGlobalAchievements clears both tables together.
         */
        final static String ACHIEVEMENTS_APPS_LINKS = "ACHIEVEMENTS_APPS_LINKS";
        /**
         * Holds both the global version row, with user_id NULL, and one row per user; values are
         * TEXT and parsed back to int when read.
         */
        private static final String ACHIEVEMENTS_VERSION_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + ACHIEVEMENTS_VERSION + " (_id INTEGER PRIMARY KEY, "
                + "key TEXT NOT NULL, value TEXT NOT NULL, user_id INTEGER, UNIQUE(key, user_id));";

        /**
         * No uniqueness on achievement_id; the delete-all-then-insert in replaceGlobalAchievements
         * keeps one row per id. Rows inserted without a client id default to 1.
         */
        private static final String GLOBAL_ACHIEVEMENTS_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + GLOBAL_ACHIEVEMENTS + " (_id INTEGER PRIMARY KEY, "
                + "achievement_id INTEGER NOT NULL, achievement_type_id INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, "
                + "weight INTEGER NOT NULL, image_url TEXT, parent_achievement_id INTEGER, is_secret INTEGER NOT NULL DEFAULT 0" + ", client_id INTEGER NOT NULL DEFAULT 1" + ");";

        /**
         * Also no uniqueness on (user_id, achievement_id); replaceUserAchievements deletes the
         * user's rows before inserting.
         */
        private static final String USER_ACHIEVEMENTS_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + USER_ACHIEVEMENTS + " (_id INTEGER PRIMARY KEY, "
                + "user_id INTEGER NOT NULL, achievement_id INTEGER NOT NULL, achieved INTEGER NOT NULL DEFAULT 1, time INTEGER NOT NULL DEFAULT 0" + ");";
        private static final String ACHIEVEMENTS_APPS_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + ACHIEVEMENTS_APPS + " (" + 
                "_id INTEGER PRIMARY KEY, " + 
                "client_id INTEGER NOT NULL, " + 
                "client_id_string TEXT NOT NULL, " + 
                "name TEXT NOT NULL, " + 
                "title_phrase_id INTEGER, " + 
                "translated_title TEXT" + 
        ");";
        private static final String ACHIEVEMENTS_APPS_LINKS_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + ACHIEVEMENTS_APPS_LINKS + " (" + 
                "_id INTEGER PRIMARY KEY, " + 
                "client_id INTEGER NOT NULL, " + 
                "image_url TEXT, " + 
                "installed_link TEXT, " + 
                "not_installed_link TEXT" +  
        ");";
        /**
         * Database file name and schema version 3 are fixed here; a version change drops all data
         * through onUpgrade.
         */
        public DatabaseHelper(Context context) {
            super(context, "achievements.db", null, 3, DatabaseHelper.class.getSimpleName());
        }

        /**
         * Every statement uses IF NOT EXISTS, so running it over existing tables changes nothing.
         */
        private void createTables(SQLiteDatabase db) {
            db.execSQL(ACHIEVEMENTS_VERSION_CREATETABLE);
            db.execSQL(GLOBAL_ACHIEVEMENTS_CREATETABLE);
            db.execSQL(USER_ACHIEVEMENTS_CREATETABLE);
            db.execSQL(ACHIEVEMENTS_APPS_CREATETABLE);
            db.execSQL(ACHIEVEMENTS_APPS_LINKS_CREATETABLE);
        }

        /**
         * Drops all five tables, losing cached definitions and every user's rows, then creates
         * them empty.
         */
        private void recreateTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + ACHIEVEMENTS_VERSION);
            db.execSQL("DROP TABLE IF EXISTS " + GLOBAL_ACHIEVEMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + USER_ACHIEVEMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + ACHIEVEMENTS_APPS);
            db.execSQL("DROP TABLE IF EXISTS " + ACHIEVEMENTS_APPS_LINKS);
            createTables(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failing statement stops the sequence, so tables after it are not created; the
            // error is only logged at debug level.
            try {
                db.execSQL(ACHIEVEMENTS_VERSION_CREATETABLE);
                Logger.debug(DBAchievements.TAG, "Created table " + ACHIEVEMENTS_VERSION);
                db.execSQL(GLOBAL_ACHIEVEMENTS_CREATETABLE);
                Logger.debug(DBAchievements.TAG, "Created table " + GLOBAL_ACHIEVEMENTS);
                db.execSQL(USER_ACHIEVEMENTS_CREATETABLE);
                Logger.debug(DBAchievements.TAG, "Created table " + USER_ACHIEVEMENTS);
                db.execSQL(ACHIEVEMENTS_APPS_CREATETABLE);
                Logger.debug(DBAchievements.TAG, "Created table " + ACHIEVEMENTS_APPS);
                db.execSQL(ACHIEVEMENTS_APPS_LINKS_CREATETABLE);
                Logger.debug(DBAchievements.TAG, "Created table " + ACHIEVEMENTS_APPS_LINKS);
            } catch (SQLException e) {
                Logger.debug(DBAchievements.TAG, "onCreate()", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            try {
                // Ignores the old and new version numbers: any upgrade discards all stored data,
                // which the server callbacks must repopulate.
                recreateTables(db);
            } catch (SQLException e) {
                Logger.debug(DBAchievements.TAG, "onUpgrade()", e);
            }
        }
    }

    /** Columns of the achievements version table. */
    public enum DB_ACHIEVEMENT_VERSIONS_COLUMNS {
        /**
         * Constant names are used as SQL column names through name(), so renaming one must match
         * the CREATE statement in DatabaseHelper.
         */
        _id, key, value, user_id;
    }

    /** Columns of the global achievements table. */
    public enum DB_GLOBAL_ACHIEVEMENTS_COLUMNS {
        /**
         * Declaration order is not used for cursor positions; each query lists its columns
         * explicitly.
         */
        _id, achievement_id, achievement_type_id, name, description, weight, image_url, parent_achievement_id, is_secret, client_id;
    }

    /** Columns of the user achievements table. */
    public enum DB_USER_ACHIEVEMENTS_COLUMNS {
        /**
         * achieved is always written as 1 and is used as a filter by the readers.
         */
        _id, user_id, achievement_id, achieved, time;
    }
    
    /**
     * Names must match ACHIEVEMENTS_APPS_CREATETABLE, since queries and inserts build SQL from
     * them.
     */
    public enum DB_ACHIEVEMENTS_APPS_COLUMS{
        _id, client_id, client_id_string, name, title_phrase_id, translated_title;
    }
    
    /**
     * Names must match ACHIEVEMENTS_APPS_LINKS_CREATETABLE for the same reason.
     */
    public enum DB_ACHIEVEMENTS_APPS_LINKS_COLUMNS{
        _id, client_id, image_url, installed_link, not_installed_link;
    }

}
