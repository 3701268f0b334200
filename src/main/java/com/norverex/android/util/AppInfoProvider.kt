package com.norverex.android.util

import android.content.Context
import com.norverex.android.AppDrawables
import com.norverex.android.StringResources
import deviceinfo.ContextServices

/** The app's version name and build number from its version resources, as the home screen shows them. */
class AppInfoProvider(private val context: Context) : ContextServices {
    override fun getVersion(): String = context.getString(StringResources.version_name)

    override fun getBuild(): String = context.resources.getInteger(AppDrawables.version_code).toString()
}
