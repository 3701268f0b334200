/*
 * Reads stored group category rows as a live stream and writes lists of them to storage.
 */
package com.norverex.android.base.groupcategory

import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity
import kotlinx.coroutines.flow.Flow

interface GroupCategoryDBInteractor {
    fun observeCategories(): Flow<List<GroupCategoryEntity>>
    fun saveCategories(categories: List<GroupCategoryEntity>)
}
