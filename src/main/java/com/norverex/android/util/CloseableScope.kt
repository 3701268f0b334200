/*
 * A coroutine scope that can also be closed like a resource.
 */
package com.norverex.android.util

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope

interface CloseableScope: CoroutineScope, Closeable
