/*
 * Backs the contact list screen: it keeps a subtitle with the contact count, runs toolbar actions
 * on the current selection and reports which actions apply to that selection. Selection, chat
 * items and the leave events come from BaseChatsDisplayViewModel; this class reads selectedItems
 * and chatItems and posts to leaveEventsInternal. The subtitle is a MediatorLiveData fed by
 * chatItems and canScrollUp, so it is recomputed whenever either changes. getItemStates gives each
 * action id an enabled flag from the selected items, and isItemSelected runs the action for a
 * tapped id.
 */
package com.norverex.android.gui.contacts

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.chatsdisplay.BaseChatsDisplayViewModel
import com.norverex.android.gui.contacts.ContactsViewModel.RemoveClick
import com.norverex.android.gui.contacts.repo.ContactsCallback
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.core.controller.contactlist.ContactListService

class ContactListViewModel(
    private val application: NorverexApplication,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val contactCommands: ContactListService,
    private val favouritesManager: FavoriteManager,
    private val liveRepo: ContactsCallback,
) : BaseChatsDisplayViewModel(
    application, liveRepo
), ContactsViewModel {

    /**
     * Starts true, so the count subtitle stays hidden until the list reports it can no longer
     * scroll up.
     */
    override val canScrollUp = MutableLiveData(true)

    private val subtitle = MediatorLiveData<String?>()
    /**
     * Holds a one-shot RemoveClick event carrying the first selected item's id; it is exposed as
     * removeClickEvents.
     */
    private val navigation = MutableLiveData<SingleEvent<RemoveClick>>()

    /**
     * Both sources call the same recompute, and MediatorLiveData runs them only while subtitle has
     * an active observer.
     */
    init {
        subtitle.addSource(chatItems) {
            updateSubtitle()
        }

        subtitle.addSource(canScrollUp) {
            updateSubtitle()
        }
    }

    /**
     * Reads the count from liveRepo rather than from chatItems. With canScrollUp false and a size
     * of 3, the string is formatted with "3"; with a size of 0, or with canScrollUp true, the
     * value is null, which hides the subtitle.
     */
    private fun updateSubtitle() {
        val count = liveRepo.size()
        subtitle.value = if (canScrollUp.value != true && count > 0) {
            application.getString(StringResources.contactCountSubtitle, count.toString())
        } else {
            null
        }
    }


    private fun removeSelected() {
        selectedItems.value?.forEach { item ->
            contactCommands.blockSubscriber(item.id)
        }

        clearSelection()
    }

    private fun blockSelected() {
        selectedItems.value?.forEach { item ->
            contactCommands.unblockSubscriber(item.id)
        }
        clearSelection()
    }

    /**
     * Uses only the first selected item; with no selection nothing is posted.
     */
    private fun openChat() {
        selectedItems.value?.firstOrNull()?.let {
            navigation.value = SingleEvent(RemoveClick(it.id))
        }
    }

    /**
     * Returns true after running one of the five handled actions; a null or unknown id returns
     * false with no side effect.
     */
    override fun isItemSelected(itemId: Int?): Boolean {
        when (itemId) {
            ViewIds.actionRemove -> removeSelected()
            ViewIds.actionBlock -> blockSelected()
            ViewIds.actionArchive -> archiveSelected()
            ViewIds.actionUnfavourite -> unfavouriteSelected()
            ViewIds.actionOpenChat -> openChat()
            else -> return false
        }
        return true
    }

    /**
     * Posts a new UnitEvent on each call, so observers see a fresh event even if an earlier one is
     * still pending.
     */
    override fun clearSelection2() {
        leaveEventsInternal.value = UnitEvent()
    }

    /**
     * Each flag starts true and is ANDed across the selection, so it ends true only if every
     * selected item has that property. For example, selecting one favorite and one non-favorite
     * sets both favorite and unfavorite to false, so remove, archive and unfavourite all map to
     * false. With no selection every flag stays true, so every entry except open chat maps to
     * true.
     */
    override fun getItemStates(): Map<Int, Boolean> {
        val map = mutableMapOf<Int, Boolean>()

        var blocked = true
        var unblocked = true
        var favorite = true
        var unfavorite = true
        var contact = true
        selectedItems.value?.toList()?.forEach { item ->
            val isFavorite = favouritesManager.isFavorite(item)
            val isBlocked = blockedListRepo.isSubscriberBlocked(item.id)
            val isContact = contactListRepo.isSubscriberAContact(item.id)
            favorite = favorite && isFavorite
            unfavorite = unfavorite && !isFavorite
            blocked = blocked && isBlocked
            unblocked = unblocked && !isBlocked
            contact = contact && isContact
        }

        map[ViewIds.actionRemove] = unblocked && unfavorite
        map[ViewIds.actionBlock] = blocked
        map[ViewIds.actionArchive] = unblocked && unfavorite
        map[ViewIds.actionUnfavourite] =  favorite
        // Open chat needs exactly one selected item, and that item must also be in the contact
        // list.
        map[ViewIds.actionOpenChat] =  selectionCount == 1 && contact

        return map
    }

    override val removeClickEvents: MutableLiveData<SingleEvent<RemoveClick>>
        get() = navigation

    /**
     * Subtitle showing the contact count while the list can't scroll up; null hides it.
     */
    override val addContactEvents: MediatorLiveData<String?> = subtitle

    override fun onTemporaryChatSelected(chatId: Long) {
        liveRepo.onContactRemoved(chatId)
    }
}
