package com.norverex.android.experiences

import kotlinx.coroutines.flow.Flow

/**
 * Told when the experiences to show change, so the screen can open their web view.
 */
interface WebViewHandler {
    fun createWebView(experiences: Flow<List<ExperienceModel>>)
}
