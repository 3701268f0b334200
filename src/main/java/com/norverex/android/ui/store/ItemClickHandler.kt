/*
 * Turns an index-taking click callback into a no-argument function that calls onClick with the
 * stored index.
 */
package com.norverex.android.ui.store

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class ItemClickHandler(
	private val onClick: (Int) -> Unit,
	private val index: Int
) : Function0<Unit> {

	private fun performClick() = onClick(index)

	override fun invoke() = performClick()
}
