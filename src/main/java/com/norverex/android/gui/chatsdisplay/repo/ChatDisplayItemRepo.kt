package com.norverex.android.gui.chatsdisplay.repo

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem

/**
 * Used to abstract the adding, and removal
 * of [ChatsDisplayItem]s, into one central repository
 */
interface ChatDisplayItemRepo {

    fun addObserver(observer: ChatDisplayRepoObserver)

    fun removeObserver(observer: ChatDisplayRepoObserver)

    /**
     * ChatDisplayDataSourceFactory calls start right after addObserver when it is created, and
     * stop right after removeObserver on release.
     */
    fun start()

    fun stop()

    fun setVisible(visible: Boolean)

    /**
     * Adds a series of [ChatsDisplayItem]s to the repo
     *
     * @param items the items to add
     */
    fun addItems(ids: Collection<ContactableIdentifier>)

    /**
     * Loads a Set of [ChatsDisplayItem]s to the repo
     *
     * @param items the chats display items to load
     * @param replaceExisting whether or not to replace any existing items - if false then items are added
     */
    fun loadItems(ids: Collection<Long>, pushRegistered: Boolean)

    /**
     * Removes a series of items from the repo
     *
     * @param items the identifiers of the items to remove
     */
    fun removeItems(items: Collection<ContactableIdentifier>)

    /**
     * Clears all items
     */
    fun clear2()

    fun size(): Int

    /**
     * Retrieves the [ChatsDisplayItem] for the provided [ContactableIdentifier], or null if it doesn't exist
     */
    fun getItem(identifier: ContactableIdentifier): ChatsDisplayItem?

    /**
     * Removes a [ChatsDisplayItem] from the repository
     *
     * @param identifier the identifier of the item to remove
     */
    fun removeItem(identifier: ContactableIdentifier)

    fun getLiveItems(): LiveData<Set<ContactableIdentifier>>

    fun reload()

    fun refresh()

    /**
     * Receives the whole item list as one snapshot. ChatDisplayDataSourceFactory replaces its
     * paged data source on every call.
     */
    interface ChatDisplayRepoObserver {

        fun onSnapshot(snapshot: List<ChatsDisplayItem>)
    }
}
