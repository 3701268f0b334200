package com.norverex.android.datastore

import com.norverex.android.datastore.StageDataStore.OpenMode

/**
 * Safe mapper to avoid possible IndexOutOfBound Crash
 */
fun toOpenMode(ordinal: Int): OpenMode = ordinal.asOpenMode()

/**
 * Every Int maps to a mode: -1 or 3 both give MANUAL.
 */
private fun Int.asOpenMode(): OpenMode = OpenMode.fromOrdinal(this)
