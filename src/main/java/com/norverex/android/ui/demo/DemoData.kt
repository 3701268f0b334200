/*
 * Holds fixed settings and sample content for the demo screens: an Int pair per destination,
 * shared horizontal page padding, an ordered list of fake data collections, and randomly generated
 * chats, a header and messages. Because these are object properties, the random content is
 * generated once, when the object is first used, and stays the same for the rest of the process.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import com.norverex.android.ui.theme.AppDimens

object DemoData {

    /**
     * Home and Chat map to Int.MAX_VALUE paired with 0, and Chats maps to 3 paired with 15;
     * destinations without an entry give null on lookup.
     */
    val pageLimits = mapOf(
        DemoDestination.Home to (Int.MAX_VALUE to 0),
        DemoDestination.Page to (0 to 0),
        DemoDestination.Chats to (3 to 15),
        DemoDestination.Chat to (Int.MAX_VALUE to 0),
        DemoDestination.Preview to (0 to 0),
    )

    @JvmStatic
    val pagePadding = PaddingValues(horizontal = AppDimens.Spacings.medium)

    /**
     * Screens see the collections in the order of this list.
     */
    val previewFields = listOf(
        FakeDataSingletons.welcomeItems,
        FakeDataSingletons.featuredGroupsItems,
        FakeDataSingletons.smallCollectionItems,
        FakeDataSingletons.mediumCollectionItems,
        FakeDataSingletons.errorItems,
        FakeDataSingletons.largeCollectionItems,
        FakeDataSingletons.mediumTableItems,
        FakeDataSingletons.promoBannerItems,
        FakeDataSingletons.charmsPromoItems,
        FakeDataSingletons.charmsPromoOutlinedItems,
        FakeDataSingletons.howToItems,
        FakeDataSingletons.productSmallTableItems,
        FakeDataSingletons.productLargeTableItems,
        FakeDataSingletons.buttonsItems,
        FakeDataSingletons.anatomyItems,
        FakeDataSingletons.emptyListItems,
    )

    /**
     * Twenty chats, newest first by whole seconds; the sort is stable, so chats with the same
     * second keep their generation order.
     */
    private val sortedChats = List(20) { randomChat() }.sortedByDescending { it.timestamp.epochSecond }

    val header = randomHeader()
    /**
     * Fifty messages, newest first, spread over the last two days.
     */
    val sortedMessages = List(50) { randomMessage() }.sortedByDescending { it.timestamp.epochSecond }
    private val contact = Chat.Subscriber(
        id = 26331002,
        avatarUrl = null,
        name = "Ms. Congeniality",
    )
}
