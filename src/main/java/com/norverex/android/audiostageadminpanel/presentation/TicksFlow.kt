/*
 * Cold flow that emits the current time about every 100 ms without end, starting after a 100 ms
 * wait.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import java.time.Instant

internal val TicksFlow = flow { delay(100); while (true) { emit(Instant.now()); delay(100) } }
