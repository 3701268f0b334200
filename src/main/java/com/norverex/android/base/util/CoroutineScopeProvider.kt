/*
 * Abstracts where callers get a CoroutineScope, so an implementation chooses or replaces it.
 */
package com.norverex.android.base.util

import kotlinx.coroutines.CoroutineScope

interface CoroutineScopeProvider {
    val scope: CoroutineScope
}
