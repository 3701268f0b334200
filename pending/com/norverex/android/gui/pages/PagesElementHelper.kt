/*
 * Renders a group name with its verification icon into a ComposeView and opens a group from an
 * action URL while reporting the opened entity to the info sheet callbacks. Each public method
 * forwards its arguments to a private extension function that does the work. When a group is
 * opened, the URL is routed or opened first, and the callbacks are notified afterwards.
 */
package com.norverex.android.gui.pages

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.graphics.Color
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.groupNameWithVerificationIcon
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.UiHelper

object PagesElementHelper {
    fun bindGroupName(view: ComposeView, groupName: String, groupVerificationTier: Group.VerificationTier, isDarkTheme: Boolean?) {
        view.setGroupName(
            groupName = groupName,
            groupVerificationTier = groupVerificationTier,
            isDarkTheme = isDarkTheme,
        )
    }

    fun openGroup(
        actionUrl: String,
        deepLinkRouter: DeepLinkRouter,
        context: Context,
        infoSheetCallbacks: InfoSheetCallbacks,
        groupId: String,
        contentType: InfoSheetCallbacks.ContentType
    ) {
        context.handleGroupAction(
            actionUrl = actionUrl,
            deepLinkRouter = deepLinkRouter,
            groupId = groupId,
            infoSheetCallbacks = infoSheetCallbacks,
            contentType = contentType,
        )
    }

    // Routes the action URL through the deep link router when it supports it, falling back to
    // opening it in-app, then notifies the callbacks about the opened group.
    private fun Context.handleGroupAction(
        actionUrl: String,
        deepLinkRouter: DeepLinkRouter,
        groupId: String,
        infoSheetCallbacks: InfoSheetCallbacks,
        contentType: InfoSheetCallbacks.ContentType,
    ) {
        if (deepLinkRouter.isSupportedUrl(actionUrl)) {
            // Any nonzero result from routeUrl sends a non-blank URL to the in-app browser
            // instead, so a supported URL can still end up opened by UiHelper.
            if (deepLinkRouter.routeUrl(this, actionUrl) != 0 && actionUrl.isNotBlank()) {
                UiHelper.openUrlInApp(this, actionUrl)
            }
        } else if (actionUrl.isNotBlank()) {
            UiHelper.openUrlInApp(this, actionUrl)
        }
        // This runs in every case, even when the URL was blank and nothing was opened, and it
        // passes the raw actionUrl as the deeplink with no path.
        infoSheetCallbacks.openEntity(
            entityId = groupId,
            entityType = contentType,
            path = null,
            deeplink = actionUrl,
        )
    }

    private fun ComposeView.setGroupName(
        groupName: String,
        groupVerificationTier: Group.VerificationTier,
        isDarkTheme: Boolean?,
    ) {
        setThemedContent(isDarkTheme) {
            // Overrides the text style and content color for everything composed inside, so
            // groupNameWithVerificationIcon picks up both without taking them as parameters.
            CompositionLocalProvider(
                LocalTextStyle provides MaterialTheme.c().a(),
                LocalContentColor provides MaterialTheme.a().B(),
            ) {
                groupNameWithVerificationIcon(
                    groupName = groupName,
                    groupVerificationTier = groupVerificationTier)
            }
        }
    }

    // Returns the parsed color, or the fallback when the hex code is not a valid color.
    private fun parseColorOrDefault(hexCode: String, fallbackColor: Int = Color.YELLOW): Int {
        return try {
            Color.parseColor(hexCode)
        } catch (e: IllegalArgumentException) {
            fallbackColor
        }
    }
}
