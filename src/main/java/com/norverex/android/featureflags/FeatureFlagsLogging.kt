/*
 * Defines a log tag named after the LaunchDarkly manager class.
 */
package com.norverex.android.featureflags

val TAG: String = LaunchDarklyManager::class.java.simpleName
