/*
 * Pairs a flow of preview message lists with an integer index.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow

data class CacheItem(
    val flow: Flow<List<PreviewViewState.Message>>,
    val index: Int
)
