/*
 * Keeps contacts in memory in a Hashtable keyed by a HashtableEntry built from the contact id,
 * holding that table's lock around every read and write. Writes go through putContact, which
 * stores a new ContactData into which the caller's object is merged. storeContact adds an entry
 * only when none exists and returns whatever is stored, and putContacts runs putContact over a
 * vector and rewrites that vector in place. Lookups, searches and removals work on the same map,
 * while a second map of temporary contacts is only read here.
 */
package com.norverex.core.model.contact;

import com.norverex.core.Log;
import com.norverex.core.model.HashtableEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Default contact storage implementation.
 *
 * @see com.norverex.core.model.contact.ContactCollection
 */
public class DefaultContactCollection implements ContactCollection {
    private static final String TAG = "DefaultContactCollection";

    /**
     * Kept apart from mContacts and guarded by its own lock; the search, count and remove methods
     * never look at it.
     */
    private final Hashtable<HashtableEntry, ContactData> tempContacts = new Hashtable<HashtableEntry, ContactData>();

    /**
     * Shared map of stored contacts; every method here synchronizes on it, so subclasses reaching
     * it directly keep to the same lock.
     */
    protected final Hashtable<HashtableEntry, ContactData> mContacts = new Hashtable<HashtableEntry, ContactData>();

    public ContactData getContact(long aContactId) {
        synchronized (mContacts) {
            return (ContactData)mContacts.get(new HashtableEntry(aContactId));
        }
    }

    public ContactData getTempContact(long contactId) {
        synchronized (tempContacts) {
            return tempContacts.get(new HashtableEntry(contactId));
        }
    }

    public int getTotalContactCount() {
        int counter = -1;
        synchronized (mContacts) {
            if (null != mContacts)
                counter = mContacts.size();
        }
        return counter;
    }

    public Vector<ContactData> searchContacts(ContactMatcher aComparator) {
        // Starts with room for 50 and grows by 50; a null matcher yields this empty vector rather
        // than null. The result holds the stored objects themselves, in Hashtable enumeration
        // order.
        final Vector<ContactData> matchingContacts = new Vector<ContactData>(50, 50);
        if (aComparator != null) {
            synchronized (mContacts) {
                for (Enumeration<ContactData> e = mContacts.elements(); e.hasMoreElements(); ) {
                    final ContactData data = e.nextElement();
                    if (aComparator.isMatching(data)) {
                        matchingContacts.addElement(data);
                    }
                }
            }
        }
        return matchingContacts;
    }

    public void removeContact(ContactData contact) {
        synchronized (mContacts) {
            // contact must not be null, as getId is called on it; removing an id that is not
            // stored does nothing.
            mContacts.remove(new HashtableEntry(contact.getId()));
        }
    }

    public void removeAll () {
        synchronized (mContacts) {
            mContacts.clear();
        }
    }

    public ContactData storeContact(ContactData aContactData) {
        if (null != aContactData) {
            ContactData d = null;
            HashtableEntry entry = new HashtableEntry(aContactData.getId());
            synchronized (mContacts) {
                try {
                    // If an entry already exists for this id it is returned as is, and the new
                    // data is not merged into it, so the caller gets the stored object, not
                    // necessarily the one passed in.
                    d = mContacts.get(entry);
                    if (null == d) {
                        // putContact takes the same lock again, which Java allows since monitors
                        // are reentrant, so the check and the insert happen as one step.
                        d = putContact(aContactData);
                    }
                }
                catch (ClassCastException e) {
                    Log.e(TAG, "storeContact cast error", e);
                }
            }
            return (ContactData)d;
        }
        return null;
    }

    public ContactData putContact(ContactData aContactData)
    {
        ContactData result = null;
        if (aContactData != null)
        {
            long contactId = aContactData.getId();
            // The map holds a new ContactData with the same id, filled by merge, not the caller's
            // instance; any prior entry under the same key is replaced.
            result = new ContactData(contactId);
            result.merge(aContactData);
            HashtableEntry key = new HashtableEntry(contactId, -1L);
            synchronized( mContacts ) {
                mContacts.put(key, result);
            }
        }
        return result;
    }

    public void updateContact(ContactData aUpdatedContact) {
        // Do nothing as we don't persist data
    }

    public Vector<ContactData> putContacts(Vector<ContactData> aContactsVector) {
        if (null != aContactsVector) {
            ContactData d;
            for (int i = 0; i < aContactsVector.size(); i++) {
                d = putContact((ContactData)aContactsVector.elementAt(i));
                if (null == d) {
                    // A null element gives a null result and is removed, and i-- keeps the index
                    // on the element that shifted down. For example, with [A, null, B], at i=1 the
                    // null is removed, i drops to 0, and the loop moves on to i=1, which now holds
                    // B. Non-null results replace the originals, so the caller's vector ends up
                    // holding the stored objects.
                    aContactsVector.removeElementAt(i--);
                } else {
                    aContactsVector.setElementAt(d, i);
                }
            }
        }
        return aContactsVector;
    }

    public void updateContacts(Vector<ContactData> aUpdatedContacts) {
        // Do nothing as we don't persist data
    }

    @Override
    public void removeContacts(ContactMatcher matcher) {
        synchronized (mContacts) {
            // Each key is looked up again to get its contact. matcher may be null only if the map
            // is empty, since isMatching is called on it for every entry.
            Enumeration<HashtableEntry> e = mContacts.keys();
            while (e.hasMoreElements()) {
                HashtableEntry entry = e.nextElement();
                ContactData cd = mContacts.get(entry);
                if (matcher.isMatching(cd)) {
                    mContacts.remove(entry);
                }
            }
        }
    }
}
