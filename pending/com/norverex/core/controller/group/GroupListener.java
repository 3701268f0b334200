/*
 * Callbacks for groups received, updated or removed, all groups cleared, a subscribe failing with
 * an error code, or a protected group joined.
 */
package com.norverex.core.controller.group;

import com.norverex.core.model.group.GroupData;

public interface GroupListener {

	void groupReceived(GroupData aGroup);

	void groupRemoved(GroupData aGroup);

	void allGroupsRemoved();

	void groupUpdated(GroupData aGroup);

	void groupSubscribeFailed(String groupName, int errorCode);

	void protectedGroupJoined(String groupName);
}
