/*
 * Describes what a group profile screen can observe and call: loading a group by id or by name,
 * the header and menu actions, and the join, leave, share, favourite, chat and alert operations.
 * State comes back as LiveData, and results such as edit, chat, share, login and password
 * requests, dialogs and errors are wrapped in SingleEvent. Both load methods take their
 * GroupIdListener arguments as a vararg, so a caller may pass none.
 */
package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.mvvm.SingleEvent
import preload.GroupIdListener

interface GroupProfileViewModel {
    /**
     * These observe methods return LiveData with an unstated element type, so callers must cast
     * what they read.
     */
    fun observeDescription(): LiveData<*>
    fun observeRules(): LiveData<*>
    fun observeAdmins(): LiveData<*>
    fun observeChannels(): LiveData<*>
    fun observeMemberCount(): LiveData<*>
    fun observeInvites(): LiveData<*>
    fun observeAvatar(): LiveData<*>
    fun observeMuted(): LiveData<*>
    fun observeGroupName(): LiveData<*>
    fun observeLoading(): LiveData<*>
    fun observeJoinError(): LiveData<*>
    /**
     * These return nothing, so any outcome has to reach the screen by another path, such as the
     * LiveData members.
     */
    fun onRefresh()
    fun onShareClicked()
    fun onJoinClicked()

    /**
     * A call may pass no listener, several, or an array spread with *.
     */
    fun loadGroup(
        groupId: Long,
        vararg preload: GroupIdListener
    )

    /**
     * Same as loadGroup, but it finds the group by its name instead of its numeric id.
     */
    fun loadGroupByName(
        groupName: String,
        vararg preload: GroupIdListener
    )

    /** The five header actions, as the header binding calls them. */
    fun onFirstActionClicked()
    fun onSecondActionClicked()
    fun onThirdActionClicked()
    fun onFourthActionClicked()
    fun onFifthActionClicked()

    /** The menu's two actions, as the screen shows and calls them. */
    val primaryActionVisible: LiveData<Boolean>
    val secondaryActionVisible: LiveData<Boolean>
    fun onPrimaryActionClicked()
    fun onSecondaryActionClicked()
    val editGroupEvent: LiveData<SingleEvent<Long>>
    val alertDialogEvent: LiveData<SingleEvent<AlertDialogArgs>>
    val showAvatarEvent: LiveData<SingleEvent<Group>>
    fun storePendingGroup(groupId: Long)

    /** The members its implementation overrides. */
    val muted: LiveData<Boolean>
    val joinRequest: LiveData<SingleEvent<Long>>
    val errorMessage: LiveData<SingleEvent<String>>
    val leaveGroupResult: LiveData<SingleEvent<LeaveGroupDialogArgs>>
    val shareRequest: LiveData<SingleEvent<Group>>
    val loading: LiveData<Boolean>
    val loadFailed: LiveData<Boolean>
    val chatRequest: LiveData<SingleEvent<Long>>
    val title: LiveData<String>
    val description: LiveData<String>
    val group: LiveData<Group>
    val favourite: LiveData<Boolean>
    val amLegitMember: LiveData<Boolean>
    val memberStatus: LiveData<Boolean>
    val adminsVisible: LiveData<Boolean>
    val rulesVisible: LiveData<Boolean>
    val joinVisible: LiveData<Boolean>
    val isGroupPresent: LiveData<Boolean>
    val canLeave: LiveData<Boolean>
    val requiresLogin: LiveData<SingleEvent<Long>>
    val passwordRequest: LiveData<SingleEvent<Long>>
    /**
     * Join failures arrive as GroupProfileEvents.MessageArgs, while errorMessage carries a plain
     * String.
     */
    val joinError: LiveData<SingleEvent<GroupProfileEvents.MessageArgs>>
    val entryLevel: LiveData<SingleEvent<Int>>
    fun onFavouriteClicked()
    fun onShareLinkClicked()
    fun onLeaveGroup()
    fun onChatClicked()
    fun retry()
    fun toggleAlerts()
    fun submitPassword(password: String)

    /** A screen the group profile opens next, as GroupProfileViewModel2's navigation carries it (no caller reads a member). */
    interface GroupNavigation
}
