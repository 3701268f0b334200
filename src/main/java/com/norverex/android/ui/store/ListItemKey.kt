package com.norverex.android.ui.store

import kotlin.jvm.functions.Function1

/**
 * Key function over item indexes; an index outside items throws IndexOutOfBoundsException.
 */
class ListItemKey(private val items: List<*>) : Function1<Int, Any?> {
	// Looks the item up, failing on a bad index, but gives no value for it
	private fun itemKey(index: Int): Any? {
		items[index]
		return null
	}

	override fun invoke(index: Int): Any? = itemKey(index)
}
