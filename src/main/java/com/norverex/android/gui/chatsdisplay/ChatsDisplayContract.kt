package com.norverex.android.gui.chatsdisplay

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * Inherits the gesture callbacks, so an implementation handles tap, toggle and long-press as well
 * as exposing the streams below.
 */
interface ChatsDisplayContract : ContactableItemListener {

    /**
     * Stream of page-able list items
     */
    val chatItems: LiveData<PagedList<ChatsDisplayItem>>

    /**
     * Stream of action events
     */
    val actionEvents: LiveData<SingleEvent<String>>

    /**
     * Stream of leave action events
     */
    val leaveEvents: LiveData<UnitEvent>

    /**
     * Stream of selected items
     */
    val selectedItems: LiveData<Set<ContactableIdentifier>>

    /**
     * Stream of completed operations
     */
    val completeEvents: LiveData<UnitEvent>

    /**
     * Stream of open chat events
     */
    val openChatEvents: LiveData<SingleEvent<ContactableIdentifier>>

    /**
     * Stream of error events
     */
    val errorEvents: LiveData<SingleEvent<ContactableIdentifier>>

    /**
     * Keys and values are untyped here, so callers must cast entries themselves.
     */
    fun getItemStates(): Map<Int, Boolean>

    /**
     * Whether the paged list is empty
     */
    val isEmpty: LiveData<Boolean>

    /**
     * Perform action to clear selection
     */
    fun clearSelection()

    /**
     * Perform action to clear items
     */
    fun clearItems()

    /**
     * Reload the items
     */
    fun reload()

    /**
     * Is the specific contactable item selected?
     */
    fun isItemSelected(itemId: Int?): Boolean

    /**
     * Set visibility
     */
    fun setVisible(value: Boolean)
}
