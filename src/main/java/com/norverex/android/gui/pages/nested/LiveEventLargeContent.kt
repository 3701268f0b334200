/*
 * Renders one live event as a large horizontal card and wires up its action button. The item is
 * turned into a view state for LiveEventScreen, and a click opens the event's group chat with
 * auto-join and then reports to the page analytics, with pageContainerDependency supplying both
 * the analytics and the event URL.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.LiveEventLargeHorizontalDisplayItem
import app.viewstate.toLiveEventViewState
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.pages.LiveEventScreen

/**
 * Holds one display item and the shared page dependencies; invoke must run inside a composition.
 */
class LiveEventLargeContent(private val item: LiveEventLargeHorizontalDisplayItem, private val pageContainerDependency: PageContainerDependency) {
    @Composable
    operator fun invoke() {
        // Read during composition because the click lambda below runs outside it and cannot read
        // LocalContext itself.
        val context = LocalContext.current
        // The group chat is started before any analytics call, and a null analyticsContext is sent
        // as an empty string rather than skipped.
        LiveEventScreen.Horizontal.LargeItem(viewState = item.toLiveEventViewState(),
                                             onActionButtonClick = {
                                                 ActivityMain.startChatWithAutoJoin(context,
                                                                                    ContactableIdentifier(item.group.id, true),
                                                                                    true)
                                                 pageContainerDependency.analytics.retryLoad(item.event.id)
                                                 pageContainerDependency.analytics.openEntity(item.analyticsContext ?: "",
                                                                                  ContentType.COLLECTION,
                                                                                  TargetType.LIVE_EVENT,
                                                                                  pageContainerDependency.wolfUrl.buildEventUrl(
                                                                                      item.event.id))
                                             })

    }
}
