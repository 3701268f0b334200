/*
 * Adapts a per-item content-type function so it takes an index into itemsList. An out-of-range
 * index throws.
 */
package com.norverex.android.ui.firstgroup

class LazyItemContentTypeAdapter<T>(
    private val contentType: (T) -> Any?,
    private val itemsList: List<T>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int) = contentType(itemsList[p1])
}
