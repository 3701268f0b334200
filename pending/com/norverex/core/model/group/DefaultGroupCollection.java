/*
 * Holds groups in memory in a Hashtable keyed by a HashtableEntry of the group id, taking the
 * table's lock around every access. Groups are stored and returned as the very objects given, so
 * putGroup and updateGroup both simply replace the entry for that id. Lookup by id and removal
 * skip negative ids, while lookup by name scans every group.
 */
package com.norverex.core.model.group;

import com.norverex.core.model.HashtableEntry;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default implementation of {@link com.norverex.core.model.group.GroupCollection} that just stores groups data in memory.
 */
public class DefaultGroupCollection implements GroupCollection {

    protected Hashtable<HashtableEntry, GroupData> mGroups = new Hashtable<HashtableEntry, GroupData>();

    public void clear() {
        synchronized (mGroups) {
            mGroups.clear();
        }
    }

    public GroupData getGroup(long aGroupId) {
        GroupData result = null;
        // Negative ids return null without touching the map; removeGroup applies the same rule.
        if (aGroupId >= 0) {
            HashtableEntry key = new HashtableEntry(aGroupId);
            synchronized (mGroups) {
                result = (GroupData) mGroups.get(key);
            }
        }
        return result;
    }

    public GroupData[] getGroups() {
        synchronized (mGroups) {
            // The array is sized and filled under one lock, so its length matches the number of
            // elements enumerated; an empty collection gives a zero-length array.
            GroupData[] groups = new GroupData[ mGroups.size() ];
            int index = 0;
            Enumeration e = mGroups.elements();
            while (e.hasMoreElements()) {
                groups[index++] = (GroupData) e.nextElement();
            }
            return groups;
        }
    }

    public GroupData getGroup(String aGroupName) {
        if (aGroupName != null && aGroupName.length() > 0) {
            synchronized (mGroups)
            {
                for (Enumeration traverser = mGroups.elements(); traverser.hasMoreElements(); )
                {
                    GroupData group = (GroupData) traverser.nextElement();
                    String grpName = group.getGroupName();
                    // Matching ignores case and returns the first hit in enumeration order, so
                    // when two groups share a name, which one comes back is not fixed. Null or
                    // empty names, and groups without a name, never match.
                    if (grpName != null && grpName.equalsIgnoreCase(aGroupName)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    public GroupData putGroup(GroupData aGroup) {
        if (aGroup != null) {
            synchronized (mGroups) {
                HashtableEntry key = new HashtableEntry( aGroup.getId() );
                // Stores the argument itself and replaces any group with the same id; a null group
                // is ignored and null is returned.
                mGroups.put( key, aGroup );
            }
        }
        return aGroup;
    }

    public void removeGroup(long aGroupId) {
        if (aGroupId >= 0) {
            HashtableEntry key = new HashtableEntry( aGroupId );
            synchronized( mGroups ) {
                mGroups.remove( key );
            }
        }
    }

    public void updateGroup(GroupData aGroup) {
        // Same as put
        putGroup(aGroup);
    }
}
