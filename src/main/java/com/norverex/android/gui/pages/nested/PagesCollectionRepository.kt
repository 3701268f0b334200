/*
 * Builds and caches one paged list per page element. Each list is backed by its own data source
 * factory that reads from the remote page source and the group, profile, event, product and
 * contact stores. Callers must call setCoroutineScope once before any loadPageData call, because
 * every factory is built with that scope. Load failures reported by a factory go through onError
 * into a per-element event stream that screens get from getPageLiveData, and clear reaches every
 * factory created so far.
 */
package com.norverex.android.gui.pages.nested

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import app.pages.display.IdentifiedItem
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.PageRemoteSource
import com.norverex.android.base.pages.PagesNestedCollectionElementRepoImpl
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.SectionLayout
import com.norverex.android.base.pages.Size
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class PagesCollectionRepository(
    private val pagesCommands: PageRemoteSource,
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage,
    private val audioProfileRepo: GroupAudioRepository,
    private val groupEventRepo: GroupEventQueryService,
    private val productRepo: ProductRepository,
    private val contactListRepo: ContactListRepo,
    private val loggedInUser: ProfileStateSource,
    private val contactableCacheFactory: GroupRoleCacheFactory
): com.norverex.android.gui.pages.nested.PagesNestedSource {
    /**
     * Assigned only by setCoroutineScope. Because it is lateinit, building a factory in
     * loadPageData before that call throws.
     */
    private lateinit var scope: CoroutineScope
    /**
     * Guards the one-time assignment of scope, so a second setCoroutineScope call fails even when
     * two threads race.
     */
    private var scopeSet = AtomicBoolean(false)
    /**
     * Filled only inside the pagedListCache mapping function, so it holds one factory per cached
     * list for clear to walk.
     */
    private val pageMap = HashMap<ElementId, PagesNestedCollectionDataSourceFactory>()
    private val pagedListCache =
        ConcurrentHashMap<ElementId, LiveData<PagedList<IdentifiedItem>>>()
    private val elementStates = ConcurrentHashMap<ElementId, MutableLiveData<SingleEvent<ElementId>>>()
    /**
     * Uses pages of 20 items with placeholders off, so the list holds only rows that have actually
     * loaded.
     */
    private val pagingConfig = PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setPageSize(20)
        .build()

    /**
     * Posts only if a holder already exists for the id. If nobody has called getPageLiveData for
     * it, the failure is dropped. Setting value directly requires the main thread.
     */
    private fun onError(id: ElementId) {
        elementStates[id]?.value = SingleEvent(id)
    }

    override fun clear() {
        pageMap.values.forEach {
            it.refreshAllAudioInfo()
        }
    }

    override fun loadPageData(
        id: ElementId,
        entityCollectionType: SectionLayout,
        size: Size,
        type: PagesEntityType,
        recipe: Recipe,
        limit: Int?,
        getLanguage: () -> LanguageRegistry.Language,
        extra: String?
    ): LiveData<PagedList<IdentifiedItem>> {
        // The list is built once per id. Later calls with the same id return the cached LiveData
        // and ignore their other arguments, such as a different recipe or limit.
        return pagedListCache.computeIfAbsent(id) {
            val elementRepo =
                PagesNestedCollectionElementRepoImpl(
                    pagesCommands
                )
            val factory = PagesNestedCollectionDataSourceFactory(
                elementRepo,
                groupRepo,
                subscriberRepo,
                audioProfileRepo,
                groupEventRepo,
                productRepo,
                contactListRepo,
                loggedInUser,
                contactableCacheFactory,
                { id -> onError(id) },
                getLanguage,
                scope
            )

            pageMap[id] = factory
            factory.loadPage(id, entityCollectionType, size, type, recipe, limit, extra)
            factory.toLiveData(config = pagingConfig)
        }
    }

    override fun setCoroutineScope(scope: CoroutineScope) {
        // compareAndSet flips the flag atomically, so only the first caller proceeds and every
        // later one gets IllegalStateException.
        if (!scopeSet.compareAndSet(false, true)) {
            throw IllegalStateException("You cannot set the scope more than once")
        }
        this.scope = scope
    }

    /**
     * Gets an observable [SingleEvent] representing a state change for the [PagesNestedSource.loadPageData]
     * call associated with the given [ElementId].
     *
     * @param id The [ElementId] identifying the [PagesNestedSource.loadPageData] call for which to observe changes.
     * @return [LiveData] wrapping the [ElementId] associated with the state change. The [LiveData] never
     * receives a null value. If no state change has occurred for the [ElementId], then no value will be sent.
     */
    override fun getPageLiveData(id: ElementId): LiveData<SingleEvent<ElementId>> {
        // Creates the holder on first request and returns that same instance afterwards, so it is
        // the one onError writes to.
        return elementStates.computeIfAbsent(id) { MutableLiveData() }
    }
}
