/*
 * Exposes the WolfMisc and WolfTextStyles objects through MaterialTheme extension properties.
 */
package com.norverex.android.ui.theme

import androidx.compose.material3.MaterialTheme

val MaterialTheme.misc: WolfMisc
    get() = WolfMisc

val MaterialTheme.tag: WolfTextStyles
    get() = WolfTextStyles
