/*
 * Exposes the group categories for the logged-in subscriber and sends the chosen category to a
 * profile update command. A feature-flag StateFlow gates the repository's category rows for the
 * default language. Those rows are mapped to view states, merged with the selected id and shared
 * hot with a replay of one. selectCategory only changes which row is highlighted.
 * updateGroupCategory sends the update, and the listener turns its success or failure into
 * replayed events, refreshing the page entries on success.
 */
package com.norverex.android.groupcategory.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.groupcategory.GroupCategoryRepo
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import profile.SubscriberProfileUpdateCommand
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

internal class GroupCategoryViewModelImpl(
    private val application: NorverexApplication,
    groupCategoryRepo: GroupCategoryRepo,
    featureFlagProvider: FeatureFlagRepository,
    pageDatabase: PageDatabase,
    private val subscriberProfileUpdateCommand: SubscriberProfileUpdateCommand,
    private val loggedInUser: ProfileStateSource,
    ioDispatcher: CoroutineDispatcher
) : ViewModel(),
    GroupCategoryViewModel {

    /**
     * Id of the highlighted category, null until selectCategory is first called, so until then the
     * list passes through with every row unselected. Because this is a StateFlow, setting the same
     * id again emits nothing.
     */
    private val _selectedCategoryChannel = MutableStateFlow<Int?>(null)

    // Subscription events
    private val _subscriptionEventChannel = MutableSharedFlow<UnitEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * With a replay of one and DROP_OLDEST, tryEmit never suspends or fails, and a collector that
     * starts after an emit still receives the latest event; the error flow behaves the same way.
     */
    override val subscriptionEvents = _subscriptionEventChannel.asSharedFlow()

    // Error events
    private val _errorEventChannel = MutableSharedFlow<SingleEvent<String>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val errorEvents = _errorEventChannel.asSharedFlow()

    private val subscriberUpdateCallbacks =
        object : SubscriberProfileUpdateCommand.UpdateListener {
            override fun onSuccess(
                updatedSubscriber: Subscriber,
                updatedSubscriberExtended: Subscriber.Extended?
            ) {
                // Refresh the page entries after a subscription change.
                viewModelScope.launch { pageDatabase.pageDao.refresh() }

                // The refresh is only launched, not awaited, so this event can be emitted before
                // the refresh finishes.
                _subscriptionEventChannel.tryEmit(UnitEvent())
            }

            override fun onError() {
                _errorEventChannel.tryEmit(
                    SingleEvent(
                        content = application.getString(StringResources.profileUpdateError)
                    )
                )
            }
        }

    /**
     * The flow starts with the flag's default value. Lazily would defer collection, but the
     * eagerly shared list below collects this flow at construction, so the flag is read from then
     * on, off the main thread via ioDispatcher.
     */
    override val groupCategoriesEnabled: StateFlow<Boolean> =
        featureFlagProvider.observeFlag(FeatureFlag.GROUP_CATEGORIES)
            .flowOn(ioDispatcher)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = FeatureFlag.GROUP_CATEGORIES.defaultValue
            )

    /**
     * flatMapLatest cancels the previous repository query whenever the flag changes. While the
     * flag is false, emptyFlow emits nothing, so no new rows reach the list.
     */
    private val groupCategoryRows =
        groupCategoriesEnabled.flatMapLatest {
            if (it) {
                groupCategoryRepo.getGroupCategoryList(LanguageRegistry.getDefaultLanguage().id)
            } else {
                emptyFlow()
            }
        }.distinctUntilChanged()

    override val groupCategoryList = groupCategoryRows
        .map { rows ->
            rows.map { row ->
                 GroupCategoryViewState(
                     categoryId = row.id,
                     categoryName = row.name,
                     categoryImage = row.image,
                     description = row.description
                 )
            }

        }
        .combine(_selectedCategoryChannel) { list, selectedCategoryId  ->
            if (selectedCategoryId == null) {
                list
            } else {
                list.map { category ->
                    if (category.categoryId == selectedCategoryId) {
                        // Freshly mapped states always start with isSelected false, so the
                        // matching row becomes true. For example, rows 1, 2, 3 with selected id 2
                        // give false, true, false.
                        category.copy(isSelected = !category.isSelected)
                    } else {
                        category.copy(isSelected = false)
                    }
                }
            }
        }.shareIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,  // Keep hot for duration of ViewModel
            replay = 1,
        )

    override fun selectCategory(categoryId: Int) {
        _selectedCategoryChannel.value = categoryId
    }

    override fun updateGroupCategory(categoryId: Int) {
        // Reads the profile's current id and name synchronously and replaces its category ids with
        // just this one. The result arrives through subscriberUpdateCallbacks.
        subscriberProfileUpdateCommand.updateSubscriber(
            subscriberId = loggedInUser.observeUpdates().value.id,
            nickname = loggedInUser.observeUpdates().value.name,
            status = null,
            categoryIds = listOf(categoryId),
            null,
            callbacks = subscriberUpdateCallbacks
        )
    }
}
