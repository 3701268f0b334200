/*
 * Serves as the base view model for a paged chat list. It builds one paged LiveData stream from a
 * data source factory that wraps the repository, and forwards selection, reload, visibility and
 * clearing calls to that repository. Taps, toggles and long presses either toggle the item or post
 * one-shot events for the view to observe, depending on whether any item is selected. The
 * empty-state stream is recomputed on every paged-list change, but only after the data source
 * reports data received. Subclasses supply the temporary-chat hook and call the protected bulk
 * helpers on the current selection.
 */
package com.norverex.android.gui.chatsdisplay

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.chatsdisplay.repo.ChatDisplayDataSourceFactory
import com.norverex.android.gui.chatsdisplay.repo.ChatDisplayItemRepo
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

abstract class BaseChatsDisplayViewModel(application: NorverexApplication, liveItemsRepo: ChatDisplayItemRepo) :
        AndroidViewModel(application), ChatsDisplayContract {

    private val repository: ChatDisplayItemRepo = liveItemsRepo
    private val dataSource: ChatDisplayDataSourceFactory = ChatDisplayDataSourceFactory(liveItemsRepo)
    /**
     * Placeholders let the list report its full size before pages load. With a page size of 90 and
     * a prefetch distance of 30, the next page is requested once scrolling comes within 30 items
     * of the loaded edge.
     */
    private val pagingConfig: PagedList.Config = PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .setPrefetchDistance(30)
            .setPageSize(90)
            .build()
    /**
     * The stream is built once at construction, so chatItems hands out the same instance for the
     * model's whole life.
     */
    private val pagedItems: LiveData<PagedList<ChatsDisplayItem>> = dataSource.toLiveData(pagingConfig)
    private val emptyState: MediatorLiveData<Boolean> = MediatorLiveData()
    private val openChatEventsData: MutableLiveData<SingleEvent<ContactableIdentifier>> = MutableLiveData()
    private val errorEventsData: MutableLiveData<SingleEvent<ContactableIdentifier>> = MutableLiveData()
    private val actionEventsData: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    private val leaveEventsData: MutableLiveData<UnitEvent> = MutableLiveData()
    private val completeEventsData: MutableLiveData<UnitEvent> = MutableLiveData()

    init {
        // The paged list is the mediator's only source, so the empty flag changes only when a new
        // paged list arrives.
        emptyState.addSource(pagedItems) { updateEmptyState() }
    }

    /**
     * The selection is read straight from the repository's live set, so selectionCount reflects
     * repository state rather than anything held here.
     */
    final override val selectedItems: LiveData<Set<ContactableIdentifier>> = liveItemsRepo.getLiveItems()

    final override val chatItems: LiveData<PagedList<ChatsDisplayItem>>
        get() = pagedItems

    override val openChatEvents: LiveData<SingleEvent<ContactableIdentifier>>
        get() = openChatEventsData

    override val errorEvents: LiveData<SingleEvent<ContactableIdentifier>>
        get() = errorEventsData

    override val actionEvents: LiveData<SingleEvent<String>>
        get() = actionEventsData

    override val leaveEvents: LiveData<UnitEvent>
        get() = leaveEventsData

    override val completeEvents: LiveData<UnitEvent>
        get() = completeEventsData

    val leaveEventsInternal: MutableLiveData<UnitEvent>
        get() = leaveEventsData

    /**
     * This is 0 while no selection value has been emitted, and the gesture handlers treat that as
     * no selection.
     */
    protected val selectionCount: Int
        get() = selectedItems.value?.size ?: 0

    override val isEmpty: LiveData<Boolean>
        get() = emptyState

    private fun updateEmptyState() {
        // Until the data source reports data received, the flag keeps its previous value, which is
        // none at first. After receipt, a list of size 0 sets true, and a null or non-empty list
        // sets false.
        if (dataSource.isReceived()) {
            val items = pagedItems.value
            emptyState.value = items != null && items.size == 0
        }
    }

    /**
     * With at least one item selected, a tap toggles the item; otherwise it posts a one-shot error
     * event carrying the item.
     */
    override fun onItemTapped(item: ContactableIdentifier) {
        if (selectionCount > 0) toggleItem(item) else errorEventsData.postValue(SingleEvent(item))
    }

    override fun onItemToggled(item: ContactableIdentifier) {
        toggleItem(item)
    }

    override fun onItemLongPressed(item: ContactableIdentifier) {
        // Negative ids go to the subclass hook regardless of selection. Other items are toggled
        // when a selection exists; otherwise an open-chat event is posted.
        if (item.id < 0) onTemporaryChatSelected(item.id) else {
            if (selectionCount > 0) toggleItem(item) else openChatEventsData.postValue(SingleEvent(item))
        }
    }

    override fun clearSelection() {
        repository.refresh()
    }

    override fun clearItems() {
        repository.clear2()
    }

    override fun reload() {
        repository.reload()
    }

    override fun setVisible(value: Boolean) {
        repository.setVisible(value)
    }

    /**
     * The data source is released before the repository is refreshed when the model is destroyed.
     */
    override fun onCleared() {
        dataSource.release()
        repository.refresh()
    }

    protected open fun onTemporaryChatSelected(id: Long) {}

    protected fun submitSelectedIds(notifyListeners: Boolean) {
        selectedItems.value?.let {
            // Only the ids of group entries are passed to the repository. If the selection is
            // unset, the load is skipped, but the selection is still cleared and a completion
            // event still posted.
            val groupItems = it.toList().filter { item -> item.isGroup }.map { groupItem -> groupItem.id }
            repository.loadItems(groupItems, notifyListeners)
        }
        clearSelection()
        completeEventsData.postValue(UnitEvent())
    }

    /**
     * Like archiveSelected, this passes the selection as a list and then clears the selection even
     * when nothing was selected.
     */
    protected fun unfavouriteSelected() {
        selectedItems.value?.let {
            repository.removeItems(it.toList())
        }
        clearSelection()
    }

    protected fun archiveSelected() {
        selectedItems.value?.let {
            repository.addItems(it.toList())
        }
        clearSelection()
    }

    protected fun toggleItem(item: ContactableIdentifier) {
        // Every gesture path (tap, toggle and long press) ends here, so changing this changes all
        // three.
        repository.removeItem(item)
    }
}
