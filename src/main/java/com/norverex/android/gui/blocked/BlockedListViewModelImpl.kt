/*
 * Backs the blocked list with single selection, one unblock action and a subtitle. The subtitle is
 * a MediatorLiveData recomputed whenever the chat items or the view-written canScrollDown change,
 * and it shows the repo's count only once the list cannot scroll further down. The action bar
 * reads getItemStates for visibility and routes clicks through isItemSelected, which unblocks each
 * selected contact and clears the selection.
 */
package com.norverex.android.gui.blocked

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.gui.blocked.repo.BlockedListViewRepo
import com.norverex.android.gui.chatsdisplay.BaseChatsDisplayViewModel
import com.norverex.core.controller.contactlist.ContactListService

internal class BlockedListViewModelImpl(
    private val application: NorverexApplication,
    private val contactCommands: ContactListService,
    private val liveRepo: BlockedListViewRepo
) : BaseChatsDisplayViewModel(application, liveRepo),
    BlockedListViewModel {

    /**
     * Starts true so no subtitle appears before the view reports its scroll state.
     */
    override val canScrollDown = MutableLiveData<Boolean>(true)

    override val subtitle = MediatorLiveData<String?>()

    init {
        subtitle.addSource(chatItems) { updateSubtitle() }
        subtitle.addSource(canScrollDown) { updateSubtitle() }
    }

    override fun getItemStates(): Map<Int, Boolean> {
        val selectedItems = selectedItems.value
        // Zero selections change nothing, one shows unblock, and more than one throws
        // IllegalStateException.
        return when (selectedItems?.toList()?.size ?: 0) {
            0 -> {
                mapOf()
            }
            1 -> {

                mapOf(
                    ViewIds.unblock to true,
                )
            }
            else -> {
                throw IllegalStateException("The size of the selected items should never be more than 1. There must be a bug in toggleSelectedItems")
            }
        }
    }

    override fun isItemSelected(itemId: Int?): Boolean {
        return when (itemId) {
            // The unblock id performs the unblock, and true reports the click as handled.
            ViewIds.unblock -> {
                unblockSelected()
                true
            }
            else -> false
        }
    }

    private fun unblockSelected() {
        // Each selected identifier is unblocked by its id through ContactListService before the
        // selection is cleared.
        selectedItems.value?.forEach { subscriberId ->
            contactCommands.unblockSubscriber(
                subscriberId.id
            )
        }
        clearSelection()
    }

    private fun updateSubtitle() {
        // The count comes from the repo, not from the value of chatItems.
        val chatCount = liveRepo.size()
        subtitle.value =
            if (canScrollDown.value != true && chatCount > 0) {
                application.getString(
                    StringResources.unblockCount,
                    chatCount.toString()
                )
            } else {
                null
            }
    }
}
