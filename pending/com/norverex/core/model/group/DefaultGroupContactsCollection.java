/*
 * Keeps group membership in memory as a two-level map: an outer Hashtable from a HashtableEntry of
 * the group id to an inner Hashtable of GroupContact objects keyed by contact id as Long. The
 * outer map's lock guards finding and creating the per-group tables, and each inner table's own
 * lock guards its contents. Once a group's table is found, work on it does not hold up other
 * groups. The put methods find or create the table under the outer lock, then write under the
 * inner lock, and reads and removals follow the same two steps.
 */
package com.norverex.core.model.group;

import com.norverex.core.Log;
import com.norverex.core.model.HashtableEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores and provides methods to work with group contacts
 * Does not persist the data on disc.
 * Everything gets lost this class gets GCed
 */
public class DefaultGroupContactsCollection implements GroupContactsCollection {

    /**
     * Tag passed to Log when a put fails with a cast error.
     */
    private static final String TAG = "DefaultGroupContactsCollection";
    // Stores the group contacts
    // Key: Group ID
    // Value: Contains GroupContact objects specific to the group.
    //        The contact id is used as a key.
    protected Hashtable<HashtableEntry, Hashtable<Long, GroupContactsCollection.GroupContact>> mGroupContacts = new Hashtable<HashtableEntry, Hashtable<Long, GroupContact>>();

    public DefaultGroupContactsCollection () {
    }

    public void clearAll() {
        synchronized (mGroupContacts) {
            mGroupContacts.clear();
        }
    }

    protected Hashtable<Long, GroupContactsCollection.GroupContact> getGroupContacts(long aGroupId)
    {
        // Returns the live inner table, or null if the group has none; callers lock that table
        // themselves before reading or writing it.
        HashtableEntry groupEntry = new HashtableEntry( aGroupId );
        synchronized( mGroupContacts ) {
            return mGroupContacts.get( groupEntry );
        }
    }

    protected Hashtable<Long, GroupContactsCollection.GroupContact> createGroupContacts(long aGroupId, int size) {
        HashtableEntry groupEntry = new HashtableEntry( aGroupId );
        // Any table already stored for this id is replaced, so callers first check with
        // getGroupContacts while holding the outer lock, as the put methods do. size only sets the
        // initial capacity.
        Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash = new Hashtable<Long, GroupContactsCollection.GroupContact>( size );
        synchronized( mGroupContacts ) {
            mGroupContacts.put( groupEntry, groupContactsHash );
        }
        return groupContactsHash;
    }

    // -------------------------------------------------------------------------------------------------
    // GroupContactsCollection
    // -------------------------------------------------------------------------------------------------
    public GroupContactsCollection.GroupContact getContact(long aGroupId, long aContactId) {
        GroupContactsCollection.GroupContact groupContact = null;
        Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash = getGroupContacts(aGroupId);
        if (groupContactsHash != null) {
            synchronized (groupContactsHash) {
                // aContactId is autoboxed to Long to match the keys written by the put methods; an
                // unknown group or contact gives null.
                groupContact = groupContactsHash.get(aContactId);
            }
        }
        return groupContact;
    }

    public Vector<GroupContactsCollection.GroupContact> getContacts(long aGroupId) {
        Vector<GroupContactsCollection.GroupContact> groupContacts = null;
        Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash = getGroupContacts(aGroupId);
        if (groupContactsHash != null) {
            synchronized( groupContactsHash ) {
                int size = groupContactsHash.size();
                // A group with no table or an empty table yields null rather than an empty vector.
                // Otherwise a new vector holding the stored objects is filled under the group's
                // lock.
                if( size != 0 ) {
                    groupContacts = new Vector<GroupContactsCollection.GroupContact>( size );
                    Enumeration<GroupContact> enumGroupContacts = groupContactsHash.elements();
                    while( enumGroupContacts.hasMoreElements() ) {
                        groupContacts.addElement( enumGroupContacts.nextElement() );
                    }
                }
            }
        }
        return groupContacts;
    }

    public GroupContactsCollection.GroupContact putContact(long aGroupId,
                                                           GroupContactsCollection.GroupContact aContact) {

        GroupContactsCollection.GroupContact result = null;
        if (aContact != null) {
            Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash;
            // Lookup and creation share the outer lock, and the calls inside take it again
            // reentrantly, so two threads adding to a new group end up with one table.
            synchronized (mGroupContacts) {
                groupContactsHash = getGroupContacts( aGroupId );
                if (null == groupContactsHash) {
                    groupContactsHash = createGroupContacts(aGroupId, 1);
                }
            }
            synchronized (groupContactsHash) {
                // A contact with the same id replaces the earlier one, since keys are contact ids.
                groupContactsHash.put(aContact.getContactID(), aContact);
                result = aContact;
            }
        }

        return result;
    }

    public Vector<GroupContactsCollection.GroupContact> putContacts(long aGroupId,
                                                                    Vector<GroupContactsCollection.GroupContact> aGroupContacts) {
        if( aGroupContacts != null ) {
            int size = aGroupContacts.size();

            // An empty vector creates no table for the group and is returned unchanged; a new
            // table starts with capacity equal to the vector's size.
            if (size != 0) {
                Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash;
                synchronized (mGroupContacts) {
                    groupContactsHash = getGroupContacts(aGroupId);
                    if (groupContactsHash == null) {
                        groupContactsHash = createGroupContacts(aGroupId, size);
                    }
                }

                try {
                    synchronized (groupContactsHash) {
                        Enumeration<GroupContactsCollection.GroupContact> enumGroupContacts = aGroupContacts.elements();

                        while (enumGroupContacts.hasMoreElements()) {

                            GroupContactsCollection.GroupContact contact = enumGroupContacts.nextElement();

                            // Elements must be non-null, as getContactID is called on each; a
                            // later entry with a repeated id overwrites the earlier one.
                            groupContactsHash.put(contact.getContactID(), contact);
                        }

                    }
                } catch (ClassCastException e) {
                    Log.e(TAG, "putContacts: Invalid type passed in parameter aGroupContacts", e);
                }
            }

            // No changes made to the vector so simply return the one passed in.
            return aGroupContacts;
        }
        // Reached only for a null vector, which is returned as null.
        return aGroupContacts;
    }

    public void updateContact(long aGroupId,
                              GroupContactsCollection.GroupContact aContact) {
    }

    public void removeContact(long aGroupId, long aContactId) {
        Hashtable<Long, GroupContactsCollection.GroupContact> groupContactsHash = getGroupContacts(aGroupId);
        if (groupContactsHash != null) {
            synchronized(groupContactsHash) {
                // Long.valueOf gives a key equal to the autoboxed ones stored; an unknown group or
                // a missing contact means nothing is removed.
                groupContactsHash.remove(Long.valueOf(aContactId));
            }
        }
    }

    public void removeContacts(long aGroupId) {
        Hashtable<Long, GroupContactsCollection.GroupContact> groupHash;
        synchronized (mGroupContacts) {
            // The group's table is detached under the outer lock and then cleared under its own
            // lock, so a caller that already holds a reference to it sees it empty.
            groupHash = mGroupContacts.remove(new HashtableEntry(aGroupId));
        }
        if (groupHash != null) {
            synchronized (groupHash) {
                groupHash.clear();
            }
        }
    }
}
