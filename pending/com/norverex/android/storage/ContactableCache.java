package com.norverex.android.storage;

import com.norverex.core.Log;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.HashtableEntry;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * This class provides in-memory caching for all loaded contacts and groups for
 * the current application session.
 */
public class ContactableCache {

    private static final String TAG = ContactableCache.class.getSimpleName();

    private static ContactableCache sInstance = null;

    /**
     * Insertion-ordered maps: re-putting an existing key keeps its original position. This order
     * drives shrinkTo() and the index getters.
     */
    private final LinkedHashMap<HashtableEntry, Contactable> mContacts  = new LinkedHashMap<>();
    private final LinkedHashMap<HashtableEntry, Contactable> mGroups    = new LinkedHashMap<>();

    /**
     * @return the only instance of this class.
     */
    public static synchronized ContactableCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactableCache();
        }
        return sInstance;
    }

    /**
     * Shrinks the cache to default size
     */
    public synchronized void shrink() {
        // Only contacts are trimmed here; groups are never shrunk.
        shrinkTo(250);
    }

    public synchronized void shrinkTo(int numOfItems) {
        if (sizeContacts() > numOfItems) {
            // For example, with 300 contacts, shrinkTo(250) removes the 50 earliest-inserted keys.
            int toBeRemoved = this.sizeContacts() - numOfItems;
            int nDeleted = 0;
            // Keys are collected first, because removing from the map while iterating its key set
            // would throw ConcurrentModificationException.
            ArrayList<HashtableEntry> keysToBeRemoved = new ArrayList<HashtableEntry>();
            for (HashtableEntry key : mContacts.keySet()) {
                // Stops after exactly toBeRemoved keys.
                if (nDeleted++ >= toBeRemoved) {
                    break;
                }
                keysToBeRemoved.add(key);
            }
            for (HashtableEntry key : keysToBeRemoved) {
                mContacts.remove(key);
            }
        }
    }

    // clears everything from the cache
    public synchronized void clearAll() {
        mContacts.clear();
        mGroups.clear();
    }

    public synchronized int sizeAll() {
        return mContacts.size() + mGroups.size();
    }

    public synchronized int sizeContacts() {
        return mContacts.size();
    }

    public synchronized int sizeGroups() {
        return mGroups.size();
    }

    public synchronized Collection<Contactable> getAllContacts() {
        // Returns a snapshot copy of the values, so iterating it later outside this lock is safe.
        return new ArrayList<Contactable>(mContacts.values());
    }

    public synchronized Collection<Contactable> getAllGroups() {
        return new ArrayList<Contactable>(mGroups.values());
    }

    public synchronized void addOrUpdate(Collection<Contactable> items) {
        for(Contactable o : items) {
            addOrUpdate(o);
        }
    }

    public synchronized void addOrUpdate(Contactable contactable) {
        if (contactable != null) {
            if (contactable.isGroup()) {
                // The cast relies on isGroup() matching the runtime type. A mismatch throws
                // ClassCastException.
                addOrUpdate((GroupData) contactable);
            } else {
                addOrUpdate((ContactData) contactable);
            }
        } else {
            Log.w(TAG, "addOrUpdate - null contactable");
        }
    }

    /**
     * Will add a contact locally, or update the existing one
     * @param item the contact data to be added.
     */
    public synchronized void addOrUpdate(final ContactData item) {
        // Entries are keyed by id alone, so a later item with the same id updates that slot.
        HashtableEntry key = new HashtableEntry(item.getId());
        // get() returns the cached item, if any, which is then merged with the new data;
        // otherwise the new item is stored.
        final Contactable existingItem = mContacts.get(key);
        if (existingItem != null) {
            Log.d(TAG, "* USER:" + item.getId() + ", " + item.getDisplayName());
            existingItem.merge(item);
        } else {
            mContacts.put(key, item);
            Log.d(TAG, "+ USER:" + item.getId() + ", " + item.getDisplayName());
        }
    }

    /**
     * Will add a group locally, or update the existing one
     * @param item the group data to be added.
     */
    public synchronized void addOrUpdate(final GroupData item) {
        HashtableEntry key = new HashtableEntry(item.getId());
        final Contactable existingItem = mGroups.get(key);
        if (existingItem != null) {
            Log.d(TAG, "* GROUP:" + item.getId() + ", " + item.getDisplayName());
            existingItem.merge(item);
        } else {
            mGroups.put(key, item);
            Log.d(TAG, "+ GROUP:" + item.getId() + ", " + item.getDisplayName());
        }
    }

    /**
     * Will search by id and contactable type and will return a result.
     * @param contactable the contactable to be searched
     * @return null - not found, or the actual contactable
     */
    public synchronized Contactable findContactable(Contactable contactable) {
        Contactable result = null;
        if (contactable != null) {
            if ( contactable.isGroup() ) {
                result = mGroups.get( new HashtableEntry( contactable.getId() ) );
            } else {
                // A non-group that is not ContactData is never looked up and yields null.
                if ( contactable instanceof ContactData ) {
                    result = mContacts.get(new HashtableEntry(contactable.getId()));
                }
            }
        }
        return result;
    }

    public synchronized Contactable findContact(long contactId) {
        return mContacts.get( new HashtableEntry( contactId ) );
    }

    public synchronized Contactable findGroup(long groupId) {
        return mGroups.get( new HashtableEntry( groupId ) );
    }

    /**
     * Will get the contact at specified index.
     *
     * @param index int - Index of the contact we want to retrieve.
     * @return Contactable - The contact at Index.
     *
     */
    public synchronized Contactable getContact(int index) {
        Contactable contactable = null;
        int j = 0;
        // Linear walk in insertion order. A negative or too-large index returns null.
        for (HashtableEntry key : mContacts.keySet()) {
            if (j++ == index) {
                contactable = mContacts.get(key);
                break;
            }
        }

        return contactable;
    }

    /**
     * Will get the group at specified index.
     *
     * @param index int - Index of the group we want to retrieve.
     * @return Contactable - The group at Index.
     *
     */
    public synchronized Contactable getGroup(int index) {
        Contactable contactable = null;
        int j = 0;
        for (HashtableEntry key : mGroups.keySet()) {
            if (j++ == index) {
                contactable = mGroups.get(key);
                break;
            }
        }

        return contactable;
    }
}
