/*
 * Supplies display rows of group categories for one language as a stream.
 */
package com.norverex.android.base.groupcategory

import kotlinx.coroutines.flow.Flow
import model.GroupCategoryRow

interface GroupCategoryRepo {
    fun getGroupCategoryList(languageId: Int): Flow<List<GroupCategoryRow>>
}
