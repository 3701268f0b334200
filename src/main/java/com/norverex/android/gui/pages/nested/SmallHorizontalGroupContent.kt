/*
 * Renders a small horizontal group item. Clicking its avatar opens that group's chat and then logs
 * an open-entity analytics event that carries the group's URL.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.analytics.InfoSheetCallbacks
import app.pages.display.GroupSmallHorizontalDisplayItem
import app.viewstate.toGroupViewStateFromSummary
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.pages.GroupComposables

class SmallHorizontalGroupContent(private val item: GroupSmallHorizontalDisplayItem, private val pageContainerDependency: PageContainerDependency) {
    @Composable
    operator fun invoke() {
        // Read during composition because composition locals cannot be read inside the click
        // callback, which runs later.
        val ctx = LocalContext.current
        // The chat is started before analytics are logged. A null analytics context is sent as an
        // empty string, and the URL is built from a Group made from just the group id.
        GroupComposables.Horizontal.smallItem(
            viewState = item.toGroupViewStateFromSummary(),
            onAvatarClick = {
                ActivityMain.startChat(ctx, item.groupId, true)
                pageContainerDependency.analytics.openEntity(
                    item.analyticsContext ?: "",
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    pageContainerDependency.wolfUrl.buildGroupUrl(Group(item.groupId, ""))
                )
            }
        )
    }
}
