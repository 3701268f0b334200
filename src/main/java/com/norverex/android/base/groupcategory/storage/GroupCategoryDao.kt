/*
 * Declares insert, update, observe and clear operations for group category entities, plus a
 * default replaceAll built from two of them.
 */
package com.norverex.android.base.groupcategory.storage

import kotlinx.coroutines.flow.Flow

interface GroupCategoryDao {
    fun insertAll(groupCategories: List<GroupCategoryEntity>)

    fun updateAll(groupCategories: List<GroupCategoryEntity>)

    /**
     * Order matters here: clearing after inserting would delete the new rows too.
     */
    fun replaceAll(groupCategories: List<GroupCategoryEntity>) {
        clear()
        insertAll(groupCategories)
    }

    fun observeAll(): Flow<List<GroupCategoryEntity>>

    fun clear()
}
