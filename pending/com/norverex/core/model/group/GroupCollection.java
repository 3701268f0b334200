package com.norverex.core.model.group;

/**
 * Base interface describing group data collection.
 *
 * @see com.norverex.core.model.group.GroupData
 */
public interface GroupCollection {
    /**
     * Removes all the data from the collection
     */
    public void clear();

    /**
     * Lookup group by id
     */
    public GroupData getGroup (long aGroupId);

    /**
     * Returns all groups stored in this collection.
     */
    public GroupData[] getGroups ();

    /**
     * Lookup group by name
     */
    public GroupData getGroup (String aGroupName);

    /**
     * Stores given group in this collection
     */
    public GroupData putGroup (GroupData aGroup);

    /**
     * Removes given group from the collection
     */
    public void removeGroup (long aGroupId);

    /**
     * Updates given group in the collection.
     */
    public void updateGroup (GroupData aGroup);
}
