/*
 * Drives the Room message database through MessageDao and the conversation DAO, with user 5 signed
 * in and a private-chat partner 9. The helpers build inbound and outbound Message2 values whose
 * timestamp is a count of microseconds and whose flight id is "f" followed by that count, so one
 * number names a message both ways. Each test writes rows, then checks them through lookups,
 * counts, deletions and flows. Each flow is read once with first(). The database is closed after
 * each test.
 */
package com.norverex.android.base.model.message.storage

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.ChatKeys
import com.norverex.android.base.model.message2.ConversationUpdate
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.toEntity
import com.norverex.android.base.model.message2.toMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/** The message store: MessageDatabase_Impl opened by Room as the app opens it, read and written through MessageDao. */
@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MessageDatabase::class.java, "Message.db")
        .allowMainThreadQueries().build()
    private val dao = db.getMessageDao()
    private val me = ContactableIdentifier(5, false)
    private val friend = ContactableIdentifier(9, false)
    private val chat = ChatKeys.createConversationId(5, 9, false)

    /**
     * Turns microseconds into nanoseconds: at(300) is 300,000 ns after the epoch, which the DAO
     * queries see as timestampMicro 300.
     */
    private fun at(micros: Long) = Instant.ofEpochSecond(0, micros * 1000)

    private fun inbound(micros: Long, text: String) = Message2.Inbound(
        at(micros), me, friend, MimeType.PLAIN_TEXT, text, null, null, null, "f$micros", null
    )

    /**
     * Unlike inbound(), the text is stored as bytes and a status is given, which the
     * pending-message test varies.
     */
    private fun outbound(micros: Long, text: String, status: MessageStatus) = Message2.Outbound(
        at(micros), friend, me, MimeType.PLAIN_TEXT, text.toByteArray(), null, null, null, "f$micros", null, status
    )

    @After
    fun close() = db.close()

    @Test
    fun storesAndReadsMessagesOfOneConversation() {
        dao.upsertMessage(inbound(100, "hi").toEntity())
        dao.upsertMessage(outbound(200, "hello", MessageStatus.FINISHED).toEntity())
        dao.upsertMessage(inbound(300, "how are you").toEntity())

        // Both directions of a private chat are one conversation.
        assertEquals(listOf("hi", "hello", "how are you"), dao.getMessagesBetween(chat, 0, 1000).map { it.data })
        // Of the rows at 100, 200 and 300, the latest is 300. Read back for user 5, it equals the
        // inbound message that was written.
        assertEquals(inbound(300, "how are you"), dao.findLatestMessage(chat)!!.toMessage(5))
        // The signed-in user's finished messages come back as his outgoing ones.
        assertTrue(dao.findMessageAt(chat, 200)!!.toMessage(5) is Message2.Outbound)
        assertEquals(2, dao.countMessagesBefore(200))
        assertEquals(2, dao.countMatching(chat, 300, listOf(MimeType.PLAIN_TEXT), listOf(MessageStatus.FINISHED)))
        assertTrue(dao.hasSentMessageBefore(chat, 5, MessageStatus.FINISHED))
        assertFalse(dao.hasSentMessageBefore(chat, 9, MessageStatus.FAILED))
        // With 200 as the last-read mark, only the message at 300 is counted as unread.
        assertEquals(1, runBlocking { dao.observeUnreadMessages(chat, 200).first() })
        assertEquals(listOf("how are you"), runBlocking { dao.observeConversations(5).first() }.map { it.message })

        // Trimming to 2 of the 3 rows deletes 1. deleteFrom(chat, 200) then removes the 2 rows
        // left, at 200 and 300, leaving the table empty.
        assertEquals(1, dao.trimMessages(chat, 2))
        assertEquals(2, dao.deleteFrom(chat, 200))
        assertTrue(dao.getAllMessages().isEmpty())
    }

    @Test
    fun pendingMessagesAreReplacedOnlyUntilFinished() {
        // Both calls use timestamp 100, so they share flight id f100, and the FINISHED version
        // takes the pending row's place.
        dao.upsertMessage(outbound(100, "draft", MessageStatus.PENDING).toEntity())
        dao.deleteIfNotFinished(outbound(100, "sent", MessageStatus.FINISHED).toEntity())
        assertEquals(MessageStatus.FINISHED, dao.findByFlightId(chat, "f100")!!.status)

        // A finished row keeps its place; only its content is updated.
        val stored = dao.findMessageAt(chat, 100)!!
        // With rowId 0 the row is still matched and reported updated; moved to timestamp 999 it is
        // not.
        assertTrue(dao.markFinishedIfUnfinished(stored.copy(data = "edited", rowId = 0)))
        assertEquals("edited", dao.findMessageAt(chat, 100)!!.data)
        assertFalse(dao.markFinishedIfUnfinished(stored.copy(timestampMicro = 999)))

        // A SENDING version of an already finished message leaves the stored data unchanged.
        dao.deleteIfNotFinished(outbound(100, "late", MessageStatus.SENDING).toEntity())
        assertEquals("edited", dao.findByFlightId(chat, "f100")!!.data)
    }

    @Test
    fun messagesInARangeBecomeOneGapThatMergesWithItsNeighbour() {
        listOf(100L, 200, 300, 400).forEach { dao.upsertMessage(inbound(it, "m$it").toEntity()) }

        // 300..400 are the chat's newest messages, so the gap is returned.
        val gap = dao.replaceMessagesWithGap(9, 5, false, 300L..400L)!!
        assertEquals(2, gap.gapData.gapSize.value)
        assertEquals(listOf("m100", "m200"), dao.getMessagesBetween(chat, 0, 299).map { it.data })
        assertTrue(dao.findGapAt(chat, 400)!!.isGap)

        // A range in the middle of the chat gives no gap back, but is still stored.
        assertNull(dao.replaceMessagesWithGap(9, 5, false, 150L..250L))
        // The middle gap is stored at 250, the end of its range.
        assertEquals(1, dao.getAllMessages().count { it.isGap && it.timestampMicro == 250L })

        // Filling a gap removes the messages it covers and counts them.
        val covering = Message2.Gap(at(150), me, friend, Message2.Gap.Data(Message2.Gap.Size(1), at(50), at(150)))
        // The covering gap from 50 to 150 removes the one message at 100 and returns its count, 1.
        assertEquals(Message2.Gap.Size(1), dao.fillGap(covering))
        assertTrue(dao.getMessagesBetween(chat, 0, 149).isEmpty())

        // A newer range next to the gap at 400 merges with it: the merged gap spans both ranges.
        dao.upsertMessage(inbound(500, "m500").toEntity())
        val merged = dao.replaceMessagesWithGap(9, 5, false, 450L..500L)!!
        // Size 3 is the earlier gap's 2 plus the message at 500. The merged gap starts at 299, one
        // below the first removed timestamp, and ends at 500.
        assertEquals(Message2.Gap.Data(Message2.Gap.Size(3), at(299), at(500)), merged.gapData)
    }

    @Test
    fun conversationPreviewsCountUnreadUntilRead() {
        val conversations = db.getConversationDao()
        fun update(micros: Long, from: ContactableIdentifier, text: String) = conversations.updatePreview(
            ConversationUpdate(5, at(micros), if (from == me) friend else me, from, MimeType.PLAIN_TEXT, text, null, null)
        )
        // updatePreview returns true when the update is newer than the stored preview. The
        // partner's two messages count as unread; the user's own reply becomes the preview.
        assertTrue(update(100, friend, "hi"))
        assertTrue(update(200, friend, "there"))
        assertTrue(update(300, me, "hello"))
        // An older message does not replace the preview.
        assertFalse(update(150, friend, "late"))
        val chat = conversations.getConversation(9, false)!!
        assertEquals(2, chat.unreadCount)
        assertEquals("hello", chat.conversationPreviewEntity.message)

        // A last-read mark at 300, the newest message, clears the unread count to 0 and is kept as
        // lastRead.
        conversations.updateReadState(listOf(ConversationLastReadEntity(9, false, 300)), { false }, null)
        assertEquals(0, conversations.getConversation(9, false)!!.unreadCount)
        assertEquals(300L, runBlocking { conversations.observeConversation(9, false).first() }!!.lastRead)
        assertEquals(listOf(9L), runBlocking { conversations.observeAll().first() }.map { it.id })
    }

    @Test
    fun draftsAreKeptPerUser() {
        // Drafts for the same conversation under users 5 and 6 are separate rows, so deleting user
        // 5's draft removes exactly one and leaves user 6's.
        dao.insertDraft(DraftMessageEntity(5, 9, false, MimeType.PLAIN_TEXT, "mine", 1))
        dao.insertDraft(DraftMessageEntity(6, 9, false, MimeType.PLAIN_TEXT, "theirs", 2))
        assertEquals("mine", dao.findDraft(5, 9, false)!!.content)
        assertEquals(1, dao.deleteDraft(5, 9, false))
        assertNull(dao.findDraft(5, 9, false))
        assertEquals("theirs", dao.findDraft(6, 9, false)!!.content)
    }
}
