/*
 * Loads a single named page in the stored content language and exposes it as paged display items
 * in titleState, a title in pageTitle and a header state in eventsFlow, while routing UI actions
 * and contact or event-list changes to LiveData events. openPage starts fetchPage, which collects
 * the page flow on the IO dispatcher, posts the title, hands each page to the data source factory
 * and rebuilds eventsFlow. Separately, init collects the factory's paged lists into titleState as
 * SUCCESS. The factory reads the language through sortState, whose first access blocks on the
 * settings store, so init resolves it on IO first. retry reuses the stored page name to refresh
 * and fetch again.
 */
package com.norverex.android.gui.pages.viewmodel

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.Page
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.base.pages.PagesFlowProvider
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.pages.nested.PagesNestedSource
import com.norverex.android.gui.userprofile.UserProfileGateway
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.pages.PageViewState
import com.norverex.android.pages.toPageViewState
import com.norverex.common.Logger
import app.pages.display.DisplayItem
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

open class PageContainerViewModelImpl(
    private val pagesNestedCollectionFetcher: PagesNestedSource,
    private val application: NorverexApplication,
    private val settingsDataStore: SettingsDataStore,
    private val eventInteractor: GroupEventStore,
    private val loggedInUser: ProfileStateSource,
    private val pagesRepo: PagesFlowProvider,
    private val userProfileGateway: UserProfileGateway,
    pagesFlattenedElementRepo: PagesFlattenedElementRepo,
    groupRepo: GroupRepo,
    audioProfileRepo: GroupAudioRepository,
    groupEventRepo: GroupEventQueryService,
    productRepo: ProductRepository,
    private val analytics: InfoSheetCallbacks,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AndroidViewModel(application), PagesViewModel {

    /**
     * Used as the Logger tag in showError.
     */
    private val tag = PageContainerViewModelImpl::class.java.simpleName

    // region: EXTERNAL_DEPENDENCIES
    private val language by lazy { runBlocking { settingsDataStore.getContentLanguage().first() } }

    /**
     * Pages of 30 items with no placeholders, so lists only ever hold loaded items.
     */
    private val pagingConfig: PagedList.Config =
        PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(30).build()

    /**
     * The language is passed as a lambda, so the factory reads sortState when it needs it rather
     * than at construction, and its work is bound to viewModelScope.
     */
    private val pagesDataSourceFactory = PagesDataSourceFactory(
        pagesFlattenedElementRepo,
        groupRepo,
        audioProfileRepo,
        groupEventRepo,
        productRepo,
        { sortState },
        viewModelScope,
    )

    /**
     * Starts as LOADING with no list, goes back to LOADING on each fetchPage, becomes SUCCESS when
     * init receives a list and ERROR when the page flow fails.
     */
    override val titleState: MutableLiveData<StatefulResource<PagedList<DisplayItem>?>> =
        MutableLiveData(
            StatefulResource<PagedList<DisplayItem>?>(ResourceState.LOADING, null)
        )

    // endregion

    // region: UI_STATE
    open val messages = MutableLiveData<SingleEvent<String>>()
    /**
     * Posted once for every page the page flow emits.
     */
    open val pageTitle = MutableLiveData<String>()

    /**
     * Holds the name passed to openPage so retry can fetch the same page again; it stays null
     * until then.
     */
    private val currentPageName = AtomicReference<String?>(null)
    /**
     * Set once by openPage, so every later openPage call is ignored, even one with a different
     * name.
     */
    private val fetchStarted = AtomicBoolean(false)

    /**
     * Begins EMPTY and is replaced whole by updatePageState for each emitted page.
     */
    override val eventsFlow = MutableStateFlow(PageViewState.EMPTY)
    // endregion

    // region: INTERFACE
    override val pageActions: PageActions = PageActions(
        onLogin = { loadingState.postValue(UnitEvent()) },
        onShowMyProfile = { selectedIdState.postValue(UnitEvent()) },
        onEvents = { errorState.postValue(UnitEvent()) },
        onSearch = { emptyState.postValue(UnitEvent()) },
        onShowProfile = { items.postValue(SingleEvent(it)) },
        onClickProduct = { pagingState.postValue(SingleEvent(it)) },
    )

    /**
     * Each PageActions callback posts to one of these: onLogin to loadingState, onShowMyProfile to
     * selectedIdState, onEvents to errorState, onSearch to emptyState, onShowProfile to items and
     * onClickProduct to pagingState.
     */
    override val loadingState = MutableLiveData<UnitEvent>()
    override val selectedIdState = MutableLiveData<UnitEvent>()
    override val items = MutableLiveData<SingleEvent<ContactableIdentifier>>()
    override val pagingState = MutableLiveData<SingleEvent<Int>>()
    override val emptyState = MutableLiveData<UnitEvent>()
    override val errorState = MutableLiveData<UnitEvent>()

    /**
     * The first read runs runBlocking on the settings store and blocks the calling thread until
     * the first language value arrives; later reads return the cached value.
     */
    override val sortState: LanguageRegistry.Language
        get() = language
    override val nestedPages: PagesNestedSource
        get() = pagesNestedCollectionFetcher

    init {
        // Touching sortState here makes the blocking first read happen on the IO dispatcher
        // instead of the thread that later reads it.
        viewModelScope.launch(ioDispatcher) {
            // Resolves the lazily loaded language
            sortState
        }

        // Gives the nested source the view model's scope, so its coroutines end when the view
        // model is cleared.
        nestedPages.setCoroutineScope(viewModelScope)

        // The first emitted list is skipped
        pagesDataSourceFactory.toLiveData(pagingConfig)
            .asFlow()
            .drop(1)
            .onEach {
                // Setting value directly is allowed because viewModelScope runs on the main
                // thread; titleState stays LOADING until the second list arrives.
                titleState.value = StatefulResource(ResourceState.SUCCESS, it)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Invalidation removes the element's rule from the factory, and a refresh (below) adds it
     * back.
     */
    override fun onPageInvalidated(elementId: ElementId, onInvalidation: InvalidationRule) {
        pagesDataSourceFactory.unregisterInvalidation(elementId, onInvalidation)
    }

    override fun onPageRefreshed(elementId: ElementId, onInvalidation: InvalidationRule) {
        pagesDataSourceFactory.registerInvalidation(elementId, onInvalidation)
    }

    /**
     * Adds the contact, not removes it, and posts the confirmation message only when the gateway
     * returns true.
     */
    override fun deselectEntry(contactId: Long) {
        analytics.setHeading("pages_user_element")
        viewModelScope.launch(ioDispatcher) {
            if (userProfileGateway.addToContactList(contactId)) {
                messages.postValue(SingleEvent(application.getString(StringResources.contactAdded)))
            }
        }
    }

    /**
     * Removes the contact from the list and posts a message only on a true result.
     */
    override fun selectEntry(contactId: Long) {
        analytics.showToast("pages_user_element")
        viewModelScope.launch(ioDispatcher) {
            if (userProfileGateway.removeFromContactList(contactId)) {
                messages.postValue(SingleEvent(application.getString(StringResources.contactRemoved)))
            }
        }
    }

    // endregion

    // region: HELPERS
    private fun showError(msg: String) {
        Logger.info(tag, msg)
        // LiveData.setValue throws off the main thread, so updateEventListState has to be called
        // from the main thread.
        messages.value = SingleEvent(msg)
    }

    /**
     * Returns true only when the store call finished; an inactive user gets an error and false
     * without touching the store, and exceptions other than GroupEventException are not caught
     * here.
     */
    override suspend fun updateEventListState(groupEventId: Long, currentlyOnMyList: Boolean): Boolean {
        if (!loggedInUser.isActive()) {
            showError(application.getString(StringResources.userInactiveError))
            return false
        }

        if (!currentlyOnMyList) {
            return try {
                eventInteractor.addEventToMyList(groupEventId)
                true
            } catch (e: GroupEventException) {
                showError(application.getString(StringResources.addEventError))
                false
            }
        } else {
            return try {
                eventInteractor.removeEventIdFromMyList(groupEventId)
                true
            } catch (e: GroupEventException) {
                showError(application.getString(StringResources.removeEventError))
                false
            }
        }
    }
    // endregion

    // region: HELPERS - PAGES
    private fun updatePageState(page: Page) {
        // A page counts as a sub page when its name matches none of the PageType page names, e.g.
        // a page named like one of them gets isSubPage false.
        val systemPages: List<String> = PageType.values().map { it.pageName }
        val isNotSystemPage = !systemPages.contains(page.name)

        eventsFlow.value = page.toPageViewState(
            isSubPage = isNotSystemPage,
            isLoggedIn = loggedInUser.isActive()
        )
    }

    private fun fetchPage(pageName: String) {
        // This is reset synchronously before the launch, so openPage and retry must be called on
        // the main thread.
        titleState.value = StatefulResource<PagedList<DisplayItem>?>(ResourceState.LOADING, null)
        viewModelScope.launch(ioDispatcher) {
            // The lookup key pairs the page name with the current language id.
            pagesRepo.getPageFlow(LanguageCampaign(pageName, sortState.id))
                .onEach { page ->
                    pageTitle.postValue(page.title)

                    pagesDataSourceFactory.prefetchPage(page)

                    // page was loaded
                    analytics.blockUser(page.id)
                    updatePageState(page)
                }
                .catch {
                    // Only upstream failures of the page flow get here, and postValue is used
                    // because this runs on IO.
                    titleState.postValue(StatefulResource<PagedList<DisplayItem>?>(ResourceState.ERROR, null))
                }.launchIn(this)
        }
    }
    // endregion

    // region: DATA_LOADING
    open fun openPage(pageName: String) {
        // compareAndSet lets only the first caller through, even if two threads race.
        if (!fetchStarted.compareAndSet(false, true)) {
            return
        }
        currentPageName.set(pageName)
        fetchPage(pageName)
    }

    open fun retry() {
        // Does nothing before openPage has stored a name; otherwise it refreshes the paged data
        // and then fetches the page again.
        currentPageName.get()?.let {
            pagesDataSourceFactory.refreshLiveData()
            fetchPage(it)
        }
    }

    override fun onCleared() {
        // Clears the nested source and refreshes the factory before the base class finishes
        // clearing.
        nestedPages.clear()
        pagesDataSourceFactory.refreshLiveData()

        super.onCleared()
    }
    // endregion
}
