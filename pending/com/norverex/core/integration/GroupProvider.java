package com.norverex.core.integration;

import com.norverex.core.model.group.GroupData;

/**
 * Interface providing a core internal method of looking up group info from an ID.
 * 
 */
public interface GroupProvider {

    /**
     * The add and remove update types must stay distinct values.
     */
    public int GROUP_UPDATE_TYPE_ADD = 0;

    public int GROUP_UPDATE_TYPE_REMOVE = 1;

    public GroupData getGroup(long aGroupID);
}
