/*
 * Passes category storage through to the database's group category DAO, asking the database for it
 * on every call. Observing returns the DAO's flow, and saving inserts the whole list in one call.
 */
package com.norverex.android.base.groupcategory

import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity
import kotlinx.coroutines.flow.Flow

internal class GroupCategoryDBInteractorImpl(
    private val groupCategoryDB: GroupCategoryDatabase,
) : GroupCategoryDBInteractor {
    override fun observeCategories(): Flow<List<GroupCategoryEntity>> {
        return groupCategoryDB.getGroupCategoryDao().observeAll()
    }

    override fun saveCategories(categories: List<GroupCategoryEntity>) {
        groupCategoryDB.getGroupCategoryDao().insertAll(categories)
    }
}
