/*
 * Opens a URI in a Custom Tab hosted by a browser that provides the Custom Tabs service, or
 * through a plain ACTION_VIEW intent when no such browser is installed. findCustomTabsPackage
 * lists the activities that handle a sample http view intent, keeps those whose package also
 * resolves the Custom Tabs service action, and picks one. openInCustomTab styles the tab from the
 * current theme's colors and pins it to that package. openViewIntent is both the public fallback
 * and a way to learn whether any activity was started.
 */
@file:JvmName("CustomTabLauncher")

package com.norverex.android.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.common.Logger

/**
 * Returns null when no browser offers the service, the only candidate when there is one, and
 * otherwise the default view handler if it is a candidate, else the first in query order. Example:
 * candidates [A, B] with default B gives B; with default C, which is not a candidate, it gives A.
 */
private fun findCustomTabsPackage(context: Context): String? {
    val pm = context.packageManager
    // The URL only probes which apps handle http links and is never opened.
    val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))

    val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
    val defaultViewHandlerPackageName = defaultViewHandlerInfo?.activityInfo?.packageName
    val packagesSupportingCustomTabs = mutableListOf<String>()

    for (resolvedActivitiy in pm.queryIntentActivities(activityIntent, 0)) {
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(resolvedActivitiy.activityInfo.packageName)
        // A non-null result means this package exports a service for the Custom Tabs action, so it
        // can host a tab.
        if (pm.resolveService(serviceIntent, 0) != null) {
            packagesSupportingCustomTabs.add(resolvedActivitiy.activityInfo.packageName)
        }
    }

    if (packagesSupportingCustomTabs.isNotEmpty()) {
        return if (packagesSupportingCustomTabs.size == 1) {
            packagesSupportingCustomTabs[0]
        } else if (defaultViewHandlerPackageName != null
            && defaultViewHandlerPackageName.isNotEmpty()
            && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
        ) {
            defaultViewHandlerPackageName
        } else {
            packagesSupportingCustomTabs[0]
        }
    }

    return null
}

/**
 * Returns true only when startActivity returns without throwing. When no activity handles the URI
 * it shows a long toast and returns false; any other exception is logged as fatal and also returns
 * false.
 */
fun Uri.openViewIntent(context: Context): Boolean {
    var result = false

    try {
        val action = Intent(Intent.ACTION_VIEW, this)
        context.startActivity(action)
        result = true
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, StringResources.noActivityFoundMessage, Toast.LENGTH_LONG).show()
    } catch (ex: Exception) {
        Logger.fatal("UriExtension", ex.toString())
    }
    return result
}

fun Uri.openInCustomTab(context: Context) {
    val customTabPackage = findCustomTabsPackage(context)
    if (customTabPackage != null) {

        // Primary colors the toolbar and navigation bar, and accent colors the secondary toolbar.
        @ColorInt
        val primaryColor = UiHelper.getThemeColor(ResourceIds.primaryColorAttr, context)

        @ColorInt
        val accentColor = UiHelper.getThemeColor(ResourceIds.accentColorAttr, context)

        val defaultColor =
            CustomTabColorSchemeParams.Builder().setToolbarColor(primaryColor)
                .setSecondaryToolbarColor(accentColor).setNavigationBarColor(primaryColor)
                .build()

        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(defaultColor)
            .setCloseButtonIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    ResourceIds2.closeButtonIcon
                )
            )
            .setShowTitle(true).setUrlBarHidingEnabled(true)
            .setShareState(2).build()

        // Binding the intent to the chosen package keeps launchUrl from showing a chooser or going
        // to a different app.
        customTabsIntent.intent.setPackage(customTabPackage)
        customTabsIntent.launchUrl(context, this)

    } else {
        // The returned success flag is discarded here.
        openViewIntent(context)
    }
}
