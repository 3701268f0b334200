/*
 * Checks AndroidNotificationRepoImpl over an in-memory Room database. updateMessageNotifications
 * returns one update for each notification whose content changed, with the new item and the stored
 * one it replaces (null if none). The unread queries follow what is stored, and deleting a chat's
 * notifications takes them out of the count. The repository's suspend methods are called from Java
 * through BuildersKt.runBlocking, with the continuation c passed as the last argument.
 */
package com.norverex.android.base.notification.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The message-notification store (Room) as its repository uses it: only changed content is kept and reported. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    @Test
    public void changedNotificationsAreKeptAndCountedAndAClearedChatLeavesTheCount() throws Exception {
        // A fresh in-memory database, so the first update has nothing stored to replace.
        // Main-thread queries are allowed because runBlocking runs the calls on the test thread.
        AndroidNotificationDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                AndroidNotificationDatabase.class).allowMainThreadQueries().build();
        AndroidNotificationRepoImpl repo = new AndroidNotificationRepoImpl(db);
        ContactableIdentifier ana = new ContactableIdentifier(7, false);
        AndroidMessageNotification first = notification(ana, 2, "hi");

        // Nothing is stored for chat 7 yet, so the one update has a null old item.
        List<AndroidNotificationRepo.MessageNotificationUpdate> updates = update(repo, first);
        assertEquals(1, updates.size());
        assertEquals(first, updates.get(0).getNewItem());
        assertNull(updates.get(0).getOldItem());
        // The same content again is no update.
        assertEquals(0, update(repo, notification(ana, 2, "hi")).size());
        // A new message: reported with the stored one it replaces.
        updates = update(repo, notification(ana, 3, "there"));
        // The update's old item is the notification first stored, since the one with equal content
        // was not reported.
        assertEquals(first, updates.get(0).getOldItem());
        AndroidNotificationRepo.UnreadInfo unread = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.getUnreadInfo(c));
        assertEquals(new AndroidNotificationRepo.UnreadInfo(3, 1), unread);

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.deleteNotificationsForChat(ana, c));
        // After chat 7's notifications are deleted, no unread messages remain.
        assertEquals(0, (int) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.getUnreadMessageCount(c)));
        // The database is closed only here, so a failed assertion above leaves it open.
        db.close();
    }

    private static AndroidMessageNotification notification(ContactableIdentifier chat, int unread, String text) {
        // Both the message's time and its last string come from unread, so equal counts build
        // equal messages: unread 3 gives time 3000 and "u3".
        return new AndroidMessageNotification(chat, unread, new AndroidMessageNotification.Message(9, "text/plain", text, unread * 1000L, "u" + unread));
    }

    private static List<AndroidNotificationRepo.MessageNotificationUpdate> update(AndroidNotificationRepoImpl repo, AndroidMessageNotification n) throws InterruptedException {
        // Wraps a single notification in a list and returns the updates the repository reports for
        // it.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.updateMessageNotifications(Collections.singletonList(n), c));
    }
}
