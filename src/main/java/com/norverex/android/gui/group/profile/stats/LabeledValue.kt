/*
 * Pairs a value with a text label, as an immutable data class.
 */
package com.norverex.android.gui.group.profile.stats

data class LabeledValue<out T>(val value: T, val label: String)
