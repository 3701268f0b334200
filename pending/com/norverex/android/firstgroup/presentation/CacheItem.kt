package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow

/**
 * Private, so only code in this file can build or read it.
 */
private data class CacheItem(
    val flow: Flow<List<PreviewViewState.Message2>>,
    val index: Int
)
