package com.norverex.android.groupcategory.presentation

import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * MVVM ViewModel interface for Group Category.
 */
interface GroupCategoryViewModel {
    /**
     * Observable of the categories.
     */
    val groupCategoryList: SharedFlow<List<GroupCategoryViewState>>

    /**
     * Observable of whether group categories are enabled.
     */
    val groupCategoriesEnabled: StateFlow<Boolean>

    /**
     * Observables of successful subscription events.
     */
    val subscriptionEvents: Flow<UnitEvent>

    /**
     * Observable of error events.
     */
    val errorEvents: Flow<SingleEvent<String>>

    /**
     * Initiates updating the profile's group category IDs to [categoryId].
     */
    fun updateGroupCategory(categoryId: Int)

    /**
     * Initiates Selection of a category.
     */
    fun selectCategory(categoryId: Int)
}
