/*
 * Builds a ChatPresenter bound to the coroutine scope that the caller passes in.
 */
package com.norverex.android.chat.presentation

import kotlinx.coroutines.CoroutineScope

interface ChatPresenterFactory {
    fun create(scope: CoroutineScope): ChatPresenter
}
