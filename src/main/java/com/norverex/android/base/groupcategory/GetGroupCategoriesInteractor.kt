/*
 * Fetches group categories for one language as a success-or-failure Result.
 */
package com.norverex.android.base.groupcategory

import com.norverex.android.base.groupcategory.network.GroupCategorySdo

interface GetGroupCategoriesInteractor {
    suspend fun makeRequest(languageId: Int): kotlin.Result<List<GroupCategorySdo>>
}
