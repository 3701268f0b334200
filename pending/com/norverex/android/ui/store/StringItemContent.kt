/*
 * Draws one lazy-list row as a clickable image loaded from the URL string at the given index.
 * invoke forwards to renderItem, and a tap reports that row's index through onClick.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.I
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens

class StringItemContent(
	private val items: List<String>,
	private val onClick: (index: Int) -> Unit,
	) {
	@Composable
	fun renderItem(scope: LazyItemScope, index: Int) {
		UrlImageByUrl(
			url = items[index],
			contentDescription = null,
			modifier = Modifier
				.l(AppDimens.ComponentSizes.cardWidth)
				.I(unbounded = true)
				.clickable(
					onClick = remember(onClick, index) { ItemClickHandler(onClick, index) }
				),
			contentScale = ContentScale.c()
		)
	}

	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) =
		renderItem(scope, index)
}
