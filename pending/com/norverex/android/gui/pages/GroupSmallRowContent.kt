/*
 * Renders one group tile in the small column grid row through GroupComposables, feeding it a view
 * state mapped from the display item. A click does two things in order: it opens the group's chat,
 * then reports the opening to the holder view model's info sheet as a collection group entity,
 * with a link built from the group id.
 */
package com.norverex.android.gui.pages

import androidx.compose.runtime.Composable
import app.analytics.InfoSheetCallbacks
import app.pages.display.GroupDisplayItem
import app.viewstate.GroupViewStateMapper
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.pages.GroupComposables
import com.norverex.android.util.buildGroupUrl

/** Composable content for a group small column grid row. */
internal class GroupSmallRowContent(
    private val group: GroupDisplayItem,
    private val holder: com.norverex.android.gui.pages.PagesElementAdapter.GroupSmallColumnGridRowViewHolder
) {
    @Composable
    fun Content() {
        // Read during composition so the click lambda can use it later, since composition locals
        // cannot be read inside a non-composable callback.
        val context = androidx.compose.ui.platform.LocalContext.current
        // The group view state is remapped on every recomposition of this content.
        GroupComposables.smallItem(
            group = GroupViewStateMapper.toGroupViewState(group),
            onClick = {
                ActivityMain.startChat(context, group.groupId, true)
                holder.viewModel().infoSheet().openEntity(
                    group.analyticsContext,
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    holder.viewModel().deepLinkRouter().buildGroupUrl(Group(group.groupId, "")),
                )
            },
        )
    }
}
