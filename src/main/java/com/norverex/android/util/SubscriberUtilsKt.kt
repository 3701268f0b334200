/*
 * Returns the subscriber's name passed through removeAllSpaces, which calls
 * TextCleaner.stripBidiControls.
 */
package com.norverex.android.util

import com.norverex.android.base.profiles.Subscriber

fun Subscriber.nameCleaned() = name.removeAllSpaces()
