package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageRegistry
import kotlinx.coroutines.CoroutineScope

interface PagesNestedCollectionRepo {

    interface Listener {
        fun onUpdate()
    }

    fun getElementRange(startPosition: Int, loadSize: Int): List<PageItem2>
    fun getElementCount(): Int

    fun markDirty()
    /**
     * onError gets the element id when the collection cannot be filled.
     */
    fun start(
        viewModelScope: CoroutineScope,
        element: PagesNestedCollectionElement,
        onError: (pagesElementId: ElementId) -> Unit
    )

    /**
     * onError gets the element id when the collection cannot be filled.
     */
    fun refreshLanguage(
        language: LanguageRegistry.Language,
        viewModelScope: CoroutineScope,
        onError: (pagesElementId: ElementId) -> Unit
    )

    fun setListener(listener: Listener)
}
