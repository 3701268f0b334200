/*
 * Callbacks for group integration events: group details and updates, the member list, members
 * joining, members leaving (given only by id), leaving a group by id, and a member's admin status
 * change together with the id of the member who made it.
 */
package com.norverex.core.integration;

import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;

import java.util.Vector;

/**
 * Interface for event listeners concerning group integration.
 * 
 */
public interface GroupIntegrationListener {

    public void groupDetailsReceived(GroupData groupData);

    public void groupContactsReceived(GroupData groupData, Vector<GroupContactsCollection.GroupContact> contacts);

    public void groupContactJoined(GroupData groupData, GroupContactsCollection.GroupContact contact);

    public void groupContactLeft(GroupData groupData, long contactId);

    public void onGroupLeft(long groupId);

    public void groupUpdated(GroupData groupData);
    
    public void updateContactAdminStatus(long groupId, long contactId, long updaterId,
            GroupAdminConstants.GroupAdminStatus adminStatus);
}
