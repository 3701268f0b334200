/*
 * Supplies the app and OS version strings that ContextServices asks for, reading them from string
 * resources and from Build.
 */
package com.norverex.android.util

import android.content.Context
import android.os.Build
import com.norverex.android.StringResources
import h7.ContextServices

class SettingsDataStore(private val context: Context) : ContextServices {
    override fun getAppVersion(): String {
        val appVersion = context.getString(StringResources.version_name)
        // An empty version_name gives "unknown". Otherwise version_prefix is put in front, so a
        // prefix "v" and a name "1.2" give "v1.2".
        return if (appVersion.isEmpty()) "unknown" else context.getString(StringResources.version_prefix) + appVersion
    }

    override fun getOsVersion(): String {
        // Release name followed by the SDK level in parentheses, for example "14(34)".
        return "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
    }
}
