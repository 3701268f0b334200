/*
 * Merges callbacks from the contact list, favourites and blocked list into one stream of events
 * that carry no data. The three listeners are registered in init, so the object starts listening
 * as soon as it is built, and every callback just tries to emit a new UnitEvent. Collectors learn
 * only that something changed and must reload to see what. unregisterListeners detaches all three
 * and should be called when the owner goes away.
 */
package com.norverex.android.group.members.presentation

import com.norverex.android.base.favorites.FavoriteListener
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.subscriptions.BlockedListEntry
import com.norverex.android.base.subscriptions.BlockedListListener
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListEntry
import com.norverex.android.base.subscriptions.ContactListListener
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Listen to contact/favourite/block changes and emit a [UnitEvent] whenever something
 * occurs.
 */
class ListChangeObserver(
    private val contactListRepo: ContactListRepo,
    private val favoritesManager: FavoriteManager,
    private val blockedListRepo: BlockedListRepo,
) {

    /**
     * No replay, so a subscriber sees only changes made after it joins, and emissions with no
     * subscriber are lost. One buffer slot with DROP_LATEST lets tryEmit return without
     * suspending. A burst while the collector is busy collapses to one pending event, which is
     * enough since events carry nothing.
     */
    private val mutableEvents = MutableSharedFlow<UnitEvent>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val events = mutableEvents.asSharedFlow()

    private val favoritesListener = object : FavoriteListener {
        override fun onFavoriteChanged(
            contactableIdentifier: ContactableIdentifier,
            isFavourite: Boolean
        ) {
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onFavoritesChanged() {
            mutableEvents.tryEmit(UnitEvent())
        }
    }

    private val contactListListener = object : ContactListListener {

        override fun onSubscriberRemoved(subscriberId: Long) {
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onContactUpdated(contactListEntry: ContactListEntry) {
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onContactsLoaded(contacts: List<ContactListEntry>) {
            mutableEvents.tryEmit(UnitEvent())
        }
    }

    private val blockedListListener = object : BlockedListListener {

        override fun onUserRemoved(subscriberId: Long) {
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onUserUpdated(blockedListEntry: BlockedListEntry) {
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onUsersReplaced(entries: List<BlockedListEntry>) {
            mutableEvents.tryEmit(UnitEvent())
        }
    }

    /**
     * Listening starts in the constructor; each registration here is undone in
     * unregisterListeners.
     */
    init {
        favoritesManager.addListener(favoritesListener)
        contactListRepo.addListener(contactListListener)
        blockedListRepo.addListener(blockedListListener)
    }

    fun unregisterListeners() {
        favoritesManager.removeListener(favoritesListener)
        contactListRepo.removeListener(contactListListener)
        blockedListRepo.removeListener(blockedListListener)
    }
}
