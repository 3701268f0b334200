/*
 * Draws one lazy-list row as a disabled Avatar for the subscriber at the given index. invoke
 * forwards to renderItem, so the instance itself can serve as item content.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norverex.android.store.presentation.ProductProfileViewState
import com.norverex.android.store.presentation.Subscriber2
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens

class StoreItemContent(
	private val items: List<Subscriber2>,
	private val state: ProductProfileViewState
) {
	@Composable
	fun renderItem(scope: LazyItemScope, index: Int) {
		// The index must lie within items, or the list lookup throws; every row gets the same
		// image URL from the shared state.
		Avatar(
			avatarSize = AppDimens.ComponentSizes.listItemHeight,
			id = items[index].getProfile().getId(),
			signature = items[index].getProfile().getSignature(),
			role = items[index].getAvatarUrl(),
			badgeState = state.getImageUrl(),
			enabled = false
		)
	}

	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) = renderItem(scope, index)
}
