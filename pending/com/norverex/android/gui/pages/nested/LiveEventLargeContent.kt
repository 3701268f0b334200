package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.LiveEventLargeHorizontalDisplayItem
import app.viewstate.LiveEventViewStateMapper
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.pages.LiveEventScreen
import com.norverex.android.util.buildEventUrl

class LiveEventLargeContent(private val item: LiveEventLargeHorizontalDisplayItem, private val holder: PagesCollectionAdapter.LiveEventLargeHorizontalViewHolder) {
    @Composable
    operator fun invoke() {
        // LocalContext can only be read during composition, so the context is captured here for
        // the selection lambda, which runs later outside composition.
        val context = LocalContext.current
        // On selection, the group chat opens with auto-join, then the event id is passed to
        // retryLoad, and the open is reported as a live event with the event deep link.
        LiveEventScreen.Horizontal.LargeItem(item = LiveEventViewStateMapper.toLiveEventViewState(item),
                                             onItemSelected = {
                                                 ActivityMain.startChatWithAutoJoin(context,
                                                                                    ContactableIdentifier(item.group),
                                                                                    true)
                                                 holder.container.callbacks.retryLoad(item.event.id)
                                                 holder.container.callbacks.openEntity(analyticsContext = item.analyticsContext,
                                                                                  contentType = ContentType.COLLECTION,
                                                                                  targetType = TargetType.LIVE_EVENT,
                                                                                  targetUrl = holder.container.deepLinkRouter.buildEventUrl(
                                                                                      item.event.id))
                                             })

    }
}
