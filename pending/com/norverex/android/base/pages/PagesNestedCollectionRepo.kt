package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageRegistry
import kotlinx.coroutines.CoroutineScope

interface PagesNestedCollectionRepo {

    interface Listener {
        fun onUpdate()
    }

    fun getElementRange(startPosition: Int, loadSize: Int): List<PageItem>
    fun getElementCount(): Int

    fun markDirty()
    /**
     * The callback can be passed null, so callers must handle a missing presentation.
     */
    fun start(
        scope: CoroutineScope,
        element: PagesNestedCollectionElement,
        callback: (PagePagingResponse.CollectionPresentation?) -> Unit
    )

    /**
     * The callback here can also be passed null for the presentation.
     */
    fun refreshLanguage(
        language: LanguageRegistry.Language,
        scope: CoroutineScope,
        callback: (PagePagingResponse.CollectionPresentation?) -> Unit
    )

    fun setListener(listener: Listener)
}
