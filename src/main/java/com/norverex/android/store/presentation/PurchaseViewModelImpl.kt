/*
 * Backs a purchase screen where the user picks recipients from a paged list, either subscribers or
 * groups depending on the product's target type. Once a search term is entered, the list switches
 * to a server-side search. The product in sourceTypeState decides which paging source is built,
 * and the selection in viewState2 feeds that source, so every selection change or applied search
 * term rebuilds the source and restarts the pager. Paged identifiers are resolved to profiles
 * through a memoizing cache, then filtered and mapped to item view states. Selection, product
 * choice and dismissal are written into separate state flows and LiveData events that the screen
 * reads.
 */
package com.norverex.android.store.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.search.ContactsPagingSource
import com.norverex.android.search.GroupsPagingSource
import com.norverex.android.search.UniversalSearchPagingSource
import com.norverex.core.repositories.SearchRepository
import java.util.TreeSet
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Sealed, so every concrete variant must be declared in the same package and module; subclasses
 * reach the paged list only through getPageFlow and may override resolveContacts.
 */
@OptIn(ExperimentalCoroutinesApi::class)
sealed class PurchaseViewModelImpl<T: Profile, P>(
    protected val application: NorverexApplication,
    private val loggedInUser: ProfileStateSource,
    private val searchRepository: SearchRepository,
    private val subscriberRepository: PresenceProfileStorage,
    private val groupRepository: GroupRepo,
    contactListRepository: ContactListRepo,
    private val groupListRepository: GroupListRepo,

    ): ViewModel(), ProfileAwareView<T, P> {
    /**
     * Holds the product being bought, starting as ProductProfile.EMPTY; each new value re-selects
     * the paging source and gives the item filters the current product.
     */
    protected val sourceTypeState = MutableStateFlow(ProductProfile.EMPTY)
    private val subProducts = MutableLiveData<SingleEvent<Int>>()
    override val purchaseResult = MutableLiveData<UnitEvent>()
    /**
     * Null means no confirmation is shown; dismissPurchase resets it to null.
     */
    private val stateFlow = MutableStateFlow<PurchaseConfirmationViewState?>(null)
    /**
     * Milliseconds that setSearchTerm waits before applying a new term, so rapid typing yields a
     * single search.
     */
    private val debounceTime = 400L
    /**
     * Casts each profile update to Subscriber, so the logged-in profile must be a subscriber or
     * collecting this flow throws.
     */
    private val loggedInContactFlow = loggedInUser.observeUpdates().map { (it as Subscriber).toContactableIdentifier() }
    /**
     * Holds the applied, debounced term; a blank value selects the local contact or group list
     * instead of search.
     */
    private val searchTermState = MutableStateFlow("")
    private var searchJob: Job? = null
    /**
     * Holds the selected and deselected recipients; the lists passed to ContactsPagingSource and
     * GroupsPagingSource come from here, so every change rebuilds the paging source.
     */
    val viewState2 = MutableStateFlow(SearchViewState.EMPTY)
    /**
     * Memoizes profiles per identifier for the life of the view model, including placeholders for
     * profiles that could not be fetched.
     */
    private val cache: MutableMap<ContactableIdentifier, Profile> = mutableMapOf()
    private val purchaseUiState = MutableStateFlow(PurchaseViewState.EMPTY)

    /**
     * flatMapLatest drops the flows of the previous target type whenever the product changes.
     */
    private val source = sourceTypeState.flatMapLatest { purchaseData ->
        when (purchaseData.product.targetType) {
            Product.TargetType.SUBSCRIBER -> {
                combine(
                    loggedInContactFlow.combine(viewState2) { loggedInUser, viewState ->
                        val current = viewState.selectedList.map { it.contactableIdentifier }
                        // The logged-in user is offered first unless already selected
                        val loggedInContact = if (current.contains(loggedInUser)) emptyList() else listOf(loggedInUser)
                        // Example: selected [A], logged-in user U, deselected [U, B] gives [A, U,
                        // B]; U is removed from the deselected part so it is listed once.
                        current + loggedInContact + (viewState.deselectedList.map { it.contactableIdentifier } - loggedInContact.toSet())
                    },
                    searchTermState
                ) { list, searchTerm ->
                    if(searchTerm.isBlank()) {
                        ContactsPagingSource(contactListRepository, list)
                    } else {
                        // While searching, the selection lists are ignored and results come from
                        // the search repository; restricted subscribers are still filtered out
                        // later in pageFlow.
                        UniversalSearchPagingSource(searchRepository, searchTerm, listOf(RelatedGroupsKind.RELATED))
                    }
                }
            }

            Product.TargetType.GROUP -> {
                combine(
                    viewState2.map { it.selectedList.map { it.contactableIdentifier } + it.deselectedList.map { it.contactableIdentifier } },
                    searchTermState
                ) { list, searchTerm ->
                    if(searchTerm.isBlank()) {
                        GroupsPagingSource(groupListRepository, list)
                    } else {
                        UniversalSearchPagingSource(searchRepository, searchTerm, listOf(RelatedGroupsKind.GROUPS))
                    }
                }

            }
        }
    }

    /**
     * Each new paging source gets its own Pager with pages of 50, and combining with
     * sourceTypeState lets the filters and eligibility check read the current product; cachedIn
     * shares the transformed pages within viewModelScope.
     */
    private val pageFlow = source
        .flatMapLatest { pagingSource ->
            combine(
                Pager(PagingConfig(pageSize = 50)) { pagingSource }.flow,
                sourceTypeState
            ) { pagingData, purchaseData ->
                pagingData
                    .filter { it.id != -1L }
                    .filter {
                        // Entries with id -1 are dropped first, then only the kind matching the
                        // product's target type is kept.
                        when (purchaseData.product.targetType) {
                            Product.TargetType.GROUP -> it.isGroup
                            // Subscribers that SubscriberUtils reports as restricted are hidden,
                            // and groups never appear for a subscriber product.
                            Product.TargetType.SUBSCRIBER -> if (!it.isGroup) {
                                !SubscriberUtils.isRestricted(getContactable(it) as Subscriber)
                            } else {
                                false
                            }
                        }
                    }
                    .map<ContactableIdentifier, Subscriber2> {
                        if (!it.isGroup) {
                            (getContactable(it) as Subscriber).toSubscriberItemViewState()
                        } else {
                            val groupItem = (getContactable(it) as Group).toGroupItemViewState()
                            // Groups that don't meet the product's requirement stay listed but disabled
                            val eligible = !(purchaseData.requiresEligibleGroup && groupItem.isEligible != true)
                            // Example: with requiresEligibleGroup true and isEligible null,
                            // eligible is false, so the item shows the not-eligible text and is
                            // disabled; with requiresEligibleGroup false every group is enabled
                            // with no info.
                            groupItem.copy(
                                info = if (!eligible) application.getString(StringResources.groupNotEligible) else null,
                                enabled = eligible
                            )
                        }
                    }
            }
        }.cachedIn(viewModelScope)

    /**
     * Exposes the cached, filtered pages to subclasses.
     */
    protected fun getPageFlow(): Flow<PagingData<Subscriber2>> = pageFlow

    /**
     * Returns the same mutable flow each time, so writes through uiState update purchaseUiState
     * directly.
     */
    override val uiState: MutableStateFlow<PurchaseViewState> get() {
        return purchaseUiState
    }

    /**
     * Exposes viewState2 typed as a read-only StateFlow.
     */
    override val viewState: StateFlow<SearchViewState> get() {
        return viewState2
    }

    override fun getSubProducts(): MutableLiveData<SingleEvent<Int>> {
        return subProducts
    }

    fun getDismissEvent(): MutableLiveData<UnitEvent> {
        return purchaseResult
    }

    override fun getStateFlow(): MutableStateFlow<PurchaseConfirmationViewState?> {
        return stateFlow
    }

    open val selectionLimit = MutableStateFlow(Int.MAX_VALUE)

    /**
     * Stores idx as the quantity in the ui state; copy keeps the other fields.
     */
    override fun onProductSelected(idx: Int) {
        uiState.value = uiState.value.copy(quantity = idx)
    }

    /**
     * Stores idx as the selected sub-product index.
     */
    override fun onCountChanged(idx: Int) {
        uiState.value = uiState.value.copy(selectedSubProductIdx = idx)
    }

    /**
     * Updates the selection, then mirrors the selected identifiers into the ui state; the new
     * viewState2 value also makes source emit and rebuild the pager.
     */
    override fun toggleRecipient(selected: Subscriber2) {
        val updatedState = viewState2.value.applySelection(selected)
        viewState2.value = updatedState
        uiState.value = uiState.value.copy(selectedRecipients = updatedState.selectedList.map {
            it.contactableIdentifier
        })
    }

    /**
     * Returns a new state with rebuilt sorted sets instead of mutating the current ones. With
     * multiple selection the contact moves between the selected and deselected sets; with single
     * selection it becomes the only selected entry and the deselected set is emptied.
     */
    private fun SearchViewState.applySelection(contact: Subscriber2): SearchViewState {
        val viewState = this
        val selected = viewState.selectedList
        val deselected = viewState.deselectedList
        val containsContact = selected.any { it.contactableIdentifier == contact.contactableIdentifier }
        if(selected.size == 50 && containsContact) {
            return viewState
        }
        // Both sets use SCENE_COMPARATOR, so entries that compare equal, such as two with null
        // names, collapse into one.
        val sorted = TreeSet<Subscriber2>(SCENE_COMPARATOR)
        return if(viewState.multipleSelection) {
            val updatedSelectedSet = TreeSet<Subscriber2>(SCENE_COMPARATOR).apply {
                if (containsContact) {
                    // Removal matches on contactableIdentifier rather than on the item instance,
                    // so an older copy of the same recipient is still removed.
                    addAll(selected.filter {
                        it.contactableIdentifier != contact.contactableIdentifier
                    })
                    // The toggled contact goes into the deselected set so it stays listed after
                    // being unselected.
                    sorted.addAll(deselected + contact)
                } else {
                    addAll(selected + contact)
                    sorted.addAll(deselected.filter {
                        it.contactableIdentifier != contact.contactableIdentifier
                    })
                }

            }
            viewState.copy(
                sortedSelectedSet = updatedSelectedSet,
                sortedDeselectedSet = sorted
            )
        } else {
            viewState.copy(
                sortedSelectedSet = TreeSet<Subscriber2>(SCENE_COMPARATOR).apply {
                        add(contact)
                },
                sortedDeselectedSet = sorted
            )
        }
    }

    // Groups before subscribers, then by id
    private val contactableComparator: Comparator<ContactableIdentifier?> = Comparator<ContactableIdentifier?> { identifier1, identifier2 ->
        val isGroup1 = identifier1?.isGroup
        val isGroup2 = identifier2?.isGroup

        // Null identifiers sort last, and the !! cannot fail because both isGroup values being
        // non-null means both identifiers are non-null. Example: group 7 against subscriber 3
        // gives -1, so the group comes first; subscribers 3 and 9 give -1 by id.
        when {
            isGroup1 == null && isGroup2 == null -> 0
            isGroup1 == null -> 1
            isGroup2 == null -> -1
            isGroup1 == isGroup2 -> identifier1!!.id.compareTo(identifier2!!.id)
            isGroup1 -> -1
            else -> 1
        }
    }

    // The logged-in user first, then by name ignoring case
    private val SCENE_COMPARATOR: Comparator<Subscriber2?> = Comparator<Subscriber2?> { f1, f2 ->
        val name1 = f1?.name
        val name2 = f2?.name

        // Null names sort last, and a null second name returns -1 before the logged-in check. The
        // logged-in identifier is read from the profile source on each comparison and cast to
        // Subscriber. Names equal ignoring case fall back to contactableComparator, so "ann" and
        // "Ann" are ordered by kind and id instead of being merged by the TreeSet.
        when {
            name1 == null && name2 == null -> 0
            name1 == null -> 1
            name2 == null || f1?.contactableIdentifier == (loggedInUser.observeUpdates().value as Subscriber).toContactableIdentifier() -> -1
            f2?.contactableIdentifier == (loggedInUser.observeUpdates().value as Subscriber).toContactableIdentifier() -> 1
            else -> name1.compareTo(name2, ignoreCase = true).takeIf { it != 0 } ?: contactableComparator.compare(f1?.contactableIdentifier, f2?.contactableIdentifier)
        }
    }


    /**
     * Hides the confirmation by clearing the state flow, then emits a one-shot dismiss event.
     */
    override fun dismissPurchase() {
        getStateFlow().value = null
        getDismissEvent().value = UnitEvent()
    }

    /**
     * Emits the chosen sub-product before the dismiss event, so observers see the choice first.
     */
    override fun selectProduct(profile: Int) {
        getSubProducts().value = SingleEvent(profile)
        dismissPurchase()
    }

    /**
     * Only text that differs from the applied term starts a debounced job, and any pending job is
     * cancelled, so a term is applied only if no other differing term arrives within 400 ms. The
     * view state's TextFieldValue is updated together with the term, after the delay.
     */
    override fun setSearchTerm(newSearchTerm: TextFieldValue) {
        when {
            searchTermState.value != newSearchTerm.text -> {
                searchJob?.cancel()
                searchJob = viewModelScope.launch {
                    delay(debounceTime)
                    searchTermState.value = newSearchTerm.text
                    viewState2.value = viewState2.value.copy(searchTerm = newSearchTerm)
                }

            }
        }
    }

    /**
     * Replaces the selected set with the given recipients, resolved to item view states and sorted
     * by SCENE_COMPARATOR, and leaves the deselected set unchanged. It suspends because profiles
     * may have to be fetched.
     */
    open suspend fun resolveContacts(recipients: List<ContactableIdentifier>) {
        val sceneSelectedList = TreeSet<Subscriber2>(SCENE_COMPARATOR)
        sceneSelectedList.addAll(recipients.map {
            with(getContactable(it)) {
                if(isGroup) {
                    (this as Group).toGroupItemViewState()
                } else {
                    (this as Subscriber).toSubscriberItemViewState()
                }
            }
        })
        viewState2.value = viewState2.value.copy(sortedSelectedSet = sceneSelectedList)
    }

    /**
     * Checks the cache first and, on a miss, fetches from the subscriber or group repository by
     * id. When the fetch returns null, a placeholder with an empty name (and an empty hash for
     * groups) is built and cached, so that id is not fetched again.
     */
    private suspend fun getContactable(contactableIdentifier: ContactableIdentifier): Profile {

        return if(cache.containsKey(contactableIdentifier)) {
            cache[contactableIdentifier]!!
        } else {
            if (!contactableIdentifier.isGroup) {
                val result = subscriberRepository.fetchProfile(contactableIdentifier.id) ?: Subscriber(
                    contactableIdentifier.id,
                    "",
                )
                cache[contactableIdentifier] = result
                result
            } else {
                val result = groupRepository.fetchProfile(contactableIdentifier.id) ?: Group(
                    id = contactableIdentifier.id,
                    hash = "",
                    name = "",
                )
                cache[contactableIdentifier] = result
                result
            }
        }
    }
}
