/*
 * Turns raw audio bytes, content URIs or ready drafts into outbound media messages and hands them
 * off for upload. Each send path builds a DraftMessage whose data is the bytes of a local file URI
 * string, not the media itself. It converts the draft to an outbound message for a sender id and
 * passes it to sendMultiMediaMessage. That method stores the message, may whitelist the contact,
 * and starts MultiMediaUploadService on the I/O dispatcher. onSendResponse later reports the
 * server's reply to the store for the message a request carried.
 */
package com.norverex.android.util.message

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.PostRequestMultiMediaMessageSend
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.model.message2.DraftMessage
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.toOutboundMessage
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.service.MultiMediaUploadService
import com.norverex.android.util.MediaFileUtils
import com.norverex.common.Logger
import com.norverex.core.util.toEpochMicros
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Performs high level action on multi media message
 */
class MultiMediaMessageController(
    private val appContext: Context,
    private val loggedInUser: ProfileStateSource,
    private val messageRepo: MessageStore,
    private val spamFilterController: SpamFilterController,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Writes [rawData] to a file and returns it.
     * Returns `null` if the file could not be created
     */
    private fun writeTempFile(rawData: ByteArray): File? {
        // The prefix is the current time in microseconds; createTempFile appends its own unique
        // part and, with a null suffix, ".tmp".
        val fileName = Instant.now()
            .toEpochMicros()
            .toString()

        return try {
            val tmp = File.createTempFile(fileName, null)
            // use closes the stream even when write throws; an IOException from either
            // createTempFile or write ends in the catch below.
            FileOutputStream(tmp).use { stream -> stream.write(rawData) }

            tmp
        } catch (e: IOException) {
            Logger.error(
                TAG,
                "Unable to create temporary file to upload media",
                e
            )
            // Null makes sendRawMedia return false without sending anything.
            null
        }
    }

    private fun sendMultiMediaMessage(
        contactable: ContactableIdentifier,
        outbound: Message2.Outbound,
    ) {
        // The work runs in scopeProvider's scope on ioDispatcher, so this returns at once and
        // storing and starting the service happen later, off the caller's thread.
        scopeProvider.scope.launch(ioDispatcher) {
            // The intent below carries only chat id, group flag and timestamp, not the message, so
            // the message is stored before the service is started.
            messageRepo.storeOutbound(outbound)
            // Whitelisting happens only when the store reports no messages for this contact after
            // the store call above.
            if (messageRepo.hasMessages(contactable).not()) {
                spamFilterController.addToWhitelist(contactable, null)
            }

            val i = Intent(
                appContext,
                MultiMediaUploadService::class.java
            ).apply {
                putExtra("chatId", contactable.id)
                putExtra("chatIsGroup", contactable.isGroup)
                // The timestamp is sent in microseconds, the same unit used for temp file names.
                putExtra("timestamp", outbound.timestamp.toEpochMicros())
            }
            appContext.startService(i)
        }
    }

    /**
     * A null request does nothing. response.data is cast to MessageSendResponse without a check,
     * so any other payload throws ClassCastException. The other party is resolved against the
     * current value of the logged-in profile's id.
     */
    fun onSendResponse(response: ServerResponse<*>, request: PostRequestMultiMediaMessageSend?) {
        request?.apply {
            messageRepo.onMessageSent(
                message.otherParty(loggedInUser.observeUpdates().value.id),
                message.timestamp,
                response.data as MessageSendResponse
            )
        }
    }

    /**
     * False means only that the temp file could not be written; true means the send was queued,
     * not that the upload succeeded.
     */
    fun sendRawMedia(target: ContactableIdentifier, rawData: ByteArray): Boolean {
        val tmp = writeTempFile(rawData) ?: return false

        // The mime type is always INTERNAL_AAC here, so every raw byte array is sent as that type.
        val draft = DraftMessage(
            recipient = target,
            mimeType = MimeType.INTERNAL_AAC,
            data = tmp.toURI().toString().toByteArray()
        )

        // The sender is the logged-in user, whereas sendImage and sendDraft take the sender id
        // from the caller.
        val outbound = draft.toOutboundMessage(loggedInUser.observeUpdates().value.id)

        sendMultiMediaMessage(outbound.recipient, outbound)

        return true
    }

    /**
     * Send an image in a message to a user or group
     */
    fun sendImage(
        contactable: ContactableIdentifier,
        originatorId: Long,
        imageLocation: Uri,
        mimeType: MimeType,
    ) {
        // Copies the URI's content to a local file so the draft points at a file URI rather than
        // the given one; nothing here catches what these calls throw.
        val target = MediaFileUtils.createTempFile2(appContext)
        MediaFileUtils.writeUriToFile(
            appContext,
            imageLocation,
            target
        )

        val draft = DraftMessage(
            recipient = contactable,
            mimeType = mimeType,
            data = target.toURI().toString().toByteArray()
        )

        sendDraft(contactable, originatorId, draft)
    }

    /**
     * Takes an already built draft; originatorId becomes the outbound message's sender id.
     */
    fun sendDraft(
        contactable: ContactableIdentifier,
        originatorId: Long,
        draft: DraftMessage,
    ) {
        this.sendMultiMediaMessage(
            contactable = contactable,
            outbound = draft.toOutboundMessage(originatorId)
        )
    }
}

/**
 * File-level tag used in the log call of writeTempFile.
 */
private val TAG: String = MultiMediaMessageController::class.java.simpleName
