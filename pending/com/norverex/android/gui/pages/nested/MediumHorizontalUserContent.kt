package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.UserMediumHorizontalDisplayItem
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.ui.pages.UserMediumItem
import com.norverex.android.util.getSubscriberUrl

class MediumHorizontalUserContent(private val item: UserMediumHorizontalDisplayItem, private val holder: PagesCollectionAdapter.MediumHorizontalUserDisplayHolder) {
    @Composable
    operator fun invoke() {
        // Every callback takes the user id handed back by the view, not one read from item.
        // Selecting a user reports the open with a subscriber deep link before the profile opens.
        // Follow and unfollow go straight to subscriptions.
        UserMediumItem.MediumItem(item = item.viewState,
                                  onUserSelected = { userId ->
                                      holder.container.callbacks.openEntity(
                                          analyticsContext = item.analyticsContext,
                                          contentType = ContentType.COLLECTION,
                                          targetType = TargetType.USER,
                                          targetUrl = holder.container.deepLinkRouter.getSubscriberUrl(
                                              subscriber = Subscriber(
                                                  userId,
                                                  ""
                                              )
                                          )
                                      )
                                      holder.container.listeners.onOpenProfile.invoke(ContactableIdentifier(userId, false))
                                  },
                                  onFollowClicked = { userId -> holder.container.subscriptions.follow(userId) },
                                  onUnFollowClicked = { userId -> holder.container.subscriptions.unfollow(userId) })
    }
}
