/*
 * Renders one user as a medium horizontal card and routes its three callbacks into the page.
 * Showing a profile first records an openEntity event with a subscriber URL built from the tapped
 * user id, then asks pageActions to open that profile, while the contact callbacks go straight to
 * pageViewModel with the same id.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.UserMediumHorizontalDisplayItem
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.ui.pages.UserMediumItem
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency

/**
 * Stateless wrapper that passes the item's ready-made viewState through unchanged.
 */
class MediumHorizontalUserContent(private val item: UserMediumHorizontalDisplayItem, private val pageContainerDependency: PageContainerDependency) {
    @Composable
    operator fun invoke() {
        // The profile id comes from the callback argument, not from the item, and is wrapped with
        // false as the second argument, unlike the group identifier built for live events.
        UserMediumItem.MediumItem(user = item.viewState,
                                  onShowProfile = { userId ->
                                      pageContainerDependency.analytics.openEntity(
                                          item.analyticsContext ?: "",
                                          ContentType.COLLECTION,
                                          TargetType.USER,
                                          pageContainerDependency.wolfUrl.getSubscriberUrl(
                                              subscriber = Subscriber(
                                                  userId,
                                                  ""
                                              )
                                          )
                                      )
                                      pageContainerDependency.pageActions.onShowProfile.invoke(ContactableIdentifier(userId, false))
                                  },
                                  onAddContact = { userId -> pageContainerDependency.pageViewModel.deselectEntry(userId) },
                                  onRemoveContact = { userId -> pageContainerDependency.pageViewModel.selectEntry(userId) })
    }
}
