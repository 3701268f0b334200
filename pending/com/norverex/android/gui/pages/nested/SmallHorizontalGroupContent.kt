package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.analytics.InfoSheetCallbacks
import app.pages.display.GroupSmallHorizontalDisplayItem
import app.viewstate.GroupViewStateMapper
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.pages.GroupComposables
import com.norverex.android.util.DeepLinkRouter

class SmallHorizontalGroupContent(private val item: GroupSmallHorizontalDisplayItem, private val holder: PagesCollectionAdapter.SmallHorizontalGroupDisplayHolder) {
    @Composable
    operator fun invoke() {
        // The context is read during composition because the click lambda below is not composable
        // and cannot read LocalContext.
        val ctx = LocalContext.current
        GroupComposables.Horizontal.smallItem(
            state = GroupViewStateMapper.toGroupViewStateFromSummary(item),
            selectAction = {
                ActivityMain.startChat(ctx, item.groupId, true)
                holder.container.infoSheetCallbacks.openEntity(
                    item.analyticsContext,
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    DeepLinkRouter.openGroup(
                        holder.container.context,
                        Group(item.groupId, ""),
                        true
                    )
                )
            }
        )
    }
}
