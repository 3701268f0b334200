/*
 * Backs the groups list screen: it shows a group-count subtitle once loading finishes, reports
 * which selection actions apply, and dispatches menu ids to those actions. The subtitle is a
 * MediatorLiveData that is recomputed whenever chatItems or inProgress changes. Leaving a group is
 * handled by posting a LeaveClick event built from the first selected item.
 */
package com.norverex.android.gui.groups

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.gui.chatsdisplay.BaseChatsDisplayViewModel
import com.norverex.android.gui.groups.repo.GroupsRepo
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

class GroupsViewModel constructor(
    private val application: NorverexApplication,
    private val favouritesManager: FavoriteManager,
    private val liveRepo: GroupsRepo
) :
    BaseChatsDisplayViewModel(application, liveRepo), GroupsViewModelContract {


    /**
     * Starts true, so the subtitle stays null until something sets this to false.
     */
    override val inProgress = MutableLiveData(true)

    override val subtitle = MediatorLiveData<String?>()

    override val leaveClick = MutableLiveData<SingleEvent<GroupsViewModelContract.LeaveClick>>()

    init {

        // The subtitle depends on both the loaded items and the loading state
        subtitle.addSource(chatItems) {
            updateMemberCountText()
        }

        subtitle.addSource(inProgress) {
            updateMemberCountText()
        }

    }

    private fun postLeaveClick() {
        // Only the first selected identifier is used, and leaveGroup is only enabled when exactly
        // one item is selected. If nothing is selected or the repo has no item for it, no event is
        // posted.
        selectedItems.value?.toList()?.firstOrNull()?.let { identifier ->
            liveRepo.getItem(identifier)?.let { item ->
                val id = item.id
                val name = item.name
                // True only when the group's count is exactly 1.
                val lastMember = item.count == 1
                val myGroup = item.isDefaultAdminStatus()
                val leaveContact = GroupsViewModelContract.LeaveClick(id, name, lastMember, myGroup)
                // postValue hands the value to the main thread asynchronously, so observers see it
                // after this method returns.
                leaveClick.postValue(SingleEvent(leaveContact))
            }
        }
    }

    private fun updateMemberCountText() {
        // The count comes from the repo size, not from chatItems, even though chatItems changes
        // are what trigger this.
        val count = liveRepo.size()

        // A null inProgress also counts as not loading. For example, with inProgress false and 3
        // groups, the subtitle is groupCountSubtitle formatted with "3". While loading or with 0
        // groups, it is null.
        subtitle.value = if (inProgress.value != true && count > 0) {
            application.getString(StringResources.groupCountSubtitle, count.toString())
        } else {
            null
        }
    }

    override fun onCreateClick() {
        leaveEventsInternal.postValue(UnitEvent())
    }

    override fun getItemStates(): Map<Int, Boolean> {
        val map = mutableMapOf<Int, Boolean>()

        val ids = selectedItems.value?.toList()
        // Each flag starts true and is ANDed across the selection, so a mixed selection clears
        // both flags of a pair. With no selection, all four flags stay true. With two selected and
        // only one favourite, allFav and allNotFav are both false.
        var allFav = true
        var allNotFav = true
        var allPush = true
        var allNotPush = true

        ids?.forEach {
            val isFav = favouritesManager.isFavorite(it)
            val pushRegistered = ProfileIds.isPushRegistered(it.id)
            allFav = allFav && isFav
            allNotFav = allNotFav && !isFav

            allPush = allPush && pushRegistered
            allNotPush = allNotPush && !pushRegistered
        }

        map[ViewIds.enablePush] = allNotPush
        map[ViewIds.disablePush] = allPush

        map[ViewIds.removeSelected] = allFav
        map[ViewIds.archiveSelected] = allNotFav

        // Leaving applies to a single group only.
        map[ViewIds.leaveGroup] = selectionCount == 1

        return map
    }

    override fun isItemSelected(itemId:Int?):Boolean {
        // Returns true after running the action for one of the five handled ids; any other id,
        // including null, returns false with no action.
        when (itemId) {
            ViewIds.disablePush -> submitSelectedIds(false)
            ViewIds.enablePush -> submitSelectedIds(true)
            ViewIds.removeSelected -> unfavouriteSelected()
            ViewIds.archiveSelected -> archiveSelected()
            ViewIds.leaveGroup -> postLeaveClick()
            else -> return false
        }
        return true
    }

    override fun onTemporaryChatSelected(id: Long) {
        liveRepo.toggleSection(id)
    }
}
