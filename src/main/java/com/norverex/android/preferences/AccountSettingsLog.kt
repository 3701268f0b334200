/*
 * Holds the log tag used by AccountSettingsImpl, taken from its simple class name.
 */
package com.norverex.android.preferences

internal object AccountSettingsLog {
    val TAG: String = AccountSettingsImpl::class.java.simpleName
}
