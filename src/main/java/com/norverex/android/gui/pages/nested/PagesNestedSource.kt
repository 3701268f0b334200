/*
 * Declares the contract for supplying paged page content as LiveData keyed by element id, with a
 * caller-set coroutine scope and a clear operation.
 */
package com.norverex.android.gui.pages.nested

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.pages.display.IdentifiedItem
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.SectionLayout
import com.norverex.android.base.pages.Size
import kotlinx.coroutines.CoroutineScope

interface PagesNestedSource {

    fun setCoroutineScope(coroutineScope: CoroutineScope)

    /**
     * getLanguage is a function rather than a value, so an implementation can read the current
     * language whenever it calls it; refreshSeconds and analyticsContext may be null.
     */
    fun loadPageData(
        id: ElementId,
        entityCollectionType: SectionLayout,
        size: Size,
        type: PagesEntityType,
        recipe: Recipe,
        refreshSeconds: Int?,
        getLanguage: () -> LanguageRegistry.Language,
        analyticsContext: String?,
    ): LiveData<PagedList<IdentifiedItem>>

    /**
     * The result may be null and its element type is unspecified, so callers must check it and
     * cast it.
     */
    fun getPageLiveData(
        id: ElementId
    ): LiveData<*>?

    fun clear()
}
