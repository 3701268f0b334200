/*
 * Provides a log tag set to PreferenceMigrator's simple class name.
 */
package com.norverex.android.preferences

val TAG: String = PreferenceMigrator::class.java.simpleName
