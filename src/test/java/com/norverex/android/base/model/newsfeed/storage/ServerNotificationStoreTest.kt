/*
 * Checks the server-notification Room database through its two DAOs: feeds hold the notification
 * contents, and states hold each user's read mark and ETag. Each row is converted from a
 * ServerNotificationSdo under a user id and a FeedType. The tests show how ordering, the popup
 * flow and read marks follow creation time, and how global notifications reach every user. They
 * also show that deletes stay within one user and one feed type. The last test parses a
 * notification answer, including how bad links are handled.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Room
import app.newsfeed.FeedType
import app.newsfeed.PresentationType
import com.norverex.android.base.connection.request.RequestNotificationGlobal
import com.norverex.android.base.model.newsfeed.PopupFlow
import com.norverex.android.base.model.newsfeed.network.ServerNotificationFeedSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationPopupSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The server-notification store: ServerNotificationDatabase_Impl opened as the app opens it, filled from the server's notifications. */
@RunWith(RobolectricTestRunner::class)
class ServerNotificationStoreTest {
    /**
     * A named database file, with allowMainThreadQueries so the DAOs can be called from
     * runBlocking on the test thread; closed after each test.
     */
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ServerNotificationDatabase::class.java, "ServerNotification.db")
        .allowMainThreadQueries().build()
    private val feeds = db.getFeedDao()
    private val states = db.getNotificationDao()

    /**
     * Builds a notification whose title and body derive from its id. A popup is attached only when
     * a priority is given. The expiry is far in the future and the presentation type is
     * "bannerlarge".
     */
    private fun sdo(id: Long, created: String, priority: Int? = null) = ServerNotificationSdo(
        id, ServerNotificationFeedSdo("t$id", "body $id", null, null),
        priority?.let { ServerNotificationPopupSdo("p$id", "popup", "https://x/i.png", null, null, null, it) },
        created, "2100-01-01T00:00:00Z", "bannerlarge", 70 + id
    )

    /**
     * Writes the notification and its state row together; each state gets the ETag "e" followed by
     * the id.
     */
    private fun store(user: Long, type: FeedType, vararg items: ServerNotificationSdo) = runBlocking {
        items.forEach {
            feeds.insertNotification(it.toEntity(user, type))
            states.insertState(it.toStateEntity(user, "e${it.id}", type))
        }
    }

    @After
    fun close() = db.close()

    @Test
    fun storesNotificationsWithTheirStatesAndReadMarks() = runBlocking {
        // Creation dates are Jan 1, 3 and 2 for ids 1, 2 and 3. Only ids 2 and 3 have popups, with
        // priority 2 and 1.
        store(5, FeedType.Subscriber, sdo(1, "2024-01-01T00:00:00Z"), sdo(2, "2024-01-03T00:00:00Z", 2), sdo(3, "2024-01-02T00:00:00Z", 1))
        // A different user, with a global notification.
        store(6, FeedType.Global, sdo(4, "2024-01-04T00:00:00Z"))

        val stored = feeds.observeFeeds(5).first().associateBy { it.id }
        assertEquals(setOf(1L, 2L, 3L), stored.keys)
        // Id 1 was stored without a popup, so none comes back.
        assertNull(stored.getValue(1).popup)
        // The stored "bannerlarge" string reads back as Banner.
        assertEquals(PresentationType.Banner, stored.getValue(2).feed.presentationType)
        assertEquals(2, stored.getValue(2).toNotificationModel().popup!!.priority)
        // Newest first; the popup flow keeps those with a popup, oldest first.
        assertEquals(listOf(2L, 3L, 1L), feeds.observeFeedsByIds(5, listOf(1L, 2L, 3L)).first().map { it.id })
        // Id 1 has no popup and is left out; 3 (Jan 2) comes before 2 (Jan 3).
        assertEquals(listOf(3L, 2L), PopupFlow(feeds.observeFeeds(5)).first().map { it.id })

        // All three start unread, in the same newest-first order.
        assertEquals(listOf(2L, 3L, 1L), states.observeUnreadByScope(5, false).first().map { it.notificationId })
        states.markRead(5, 2)
        states.updateETag(5, 3, "e3b")
        // Marking id 2 read drops it from the unread list.
        assertEquals(listOf(3L, 1L), states.observeUnreadByScope(5, false).first().map { it.notificationId })
        // The ETag update is kept on the state row for id 3.
        assertEquals("e3b", states.observeStatesForUser(5).first().first { it.notificationId == 3L }.eTag)
        // A global notification is seen by every user; marking all read keeps to the exact scope.
        assertEquals(listOf(2L, 3L, 1L, 4L).sorted(), states.observeStates(5).first().map { it.notificationId }.sorted())
        states.markAllRead(5, true)
        // Marking all read for user 5 leaves user 6's global notification unread.
        assertEquals(1, states.observeUnreadByScope(6, true).first().size)
        states.markAllRead(6, true)
        assertEquals(0, states.observeUnreadByScope(6, true).first().size)
    }

    @Test
    fun deletesKeepToTheUserAndTheFeedType() = runBlocking {
        store(5, FeedType.Subscriber, sdo(1, "2024-01-01T00:00:00Z"), sdo(2, "2024-01-02T00:00:00Z"))
        store(6, FeedType.Subscriber, sdo(3, "2024-01-03T00:00:00Z"))
        store(6, FeedType.Global, sdo(4, "2024-01-04T00:00:00Z"))

        // Only id 1 goes: id 3 belongs to user 6, so user 5's delete leaves it alone.
        feeds.deleteFeeds(5, longArrayOf(1, 3))
        assertEquals(listOf(2L), feeds.observeFeeds(5).first().map { it.id })
        assertEquals(listOf(3L, 4L), feeds.observeFeeds(6).first().map { it.id }.sorted())
        // Only user 6's global feed is cleared; the subscriber row 3 stays.
        feeds.clearFeedsByType(6, FeedType.Global)
        assertEquals(listOf(3L), feeds.observeFeeds(6).first().map { it.id })
        // Notification rows go by their state: global ones for anyone, others only for their user.
        store(6, FeedType.Global, sdo(4, "2024-01-04T00:00:00Z"))
        // Deleting as user 5 removes global id 4 even though it is stored for user 6, but keeps
        // user 6's non-global id 3.
        states.deleteNotifications(5, longArrayOf(3, 4))
        assertEquals(listOf(3L), feeds.observeFeeds(6).first().map { it.id })
        // Removes everything stored for user 6.
        states.deleteForUser(6)
        assertEquals(emptyList<Long>(), feeds.observeFeeds(6).first().map { it.id })
    }

    @Test
    fun notificationAnswersAreParsedAndBadLinksRejected() {
        // A request for the single id 7; the last assertion checks how the id list is written out.
        val request = RequestNotificationGlobal(listOf(7))
        val answer = JSONObject("""{"id":7,"notificationId":77,"presentationType":"standardsmall","createdAt":"2024-01-01T00:00:00Z","expiresAt":"2024-02-01T00:00:00Z",
            "feed":{"title":"Hi","body":"b","link":"wolf://group/1"},"popup":{"title":"P","body":"pb","imageUrl":"https://x/p.png","link":"not a url","priority":3}}""")
        // The answer is parsed as a 200 response; !! fails if parsing rejects it.
        val sdo = request.parseResponse(200, null, null, answer)!!
        assertEquals("wolf://group/1", sdo.feed.linkUrl)
        // A bad popup link is dropped; a bad feed link drops the notification.
        assertNull(sdo.popup!!.linkUrl)
        // The "standardsmall" string maps to Alert.
        assertEquals(PresentationType.Alert, sdo.toEntity(5, FeedType.Global).feed.presentationType)
        answer.getJSONObject("feed").put("link", "nope")
        // The same answer with an invalid feed link parses to null.
        assertNull(request.parseResponse(200, null, null, answer))
        assertEquals("[7]", request.getJSONContent().getJSONObject("body").getJSONArray("idList").toString())
    }
}
