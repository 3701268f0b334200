/*
 * The public random functions wrap private builders that draw fresh values from the unseeded
 * default Random and from UUID, so every call and every run gives different data. randomText
 * builds strings from randomCharset, randomPastTime subtracts random whole seconds from now, and
 * buildImageUrl builds picsum.photos URLs of a given size. randomMessage makes its choices in
 * order: it picks the kind first, and only text messages can get a preview or a decoration prefix.
 */
package com.norverex.android.ui.demo

import com.norverex.android.ui.pages.ProductViewState
import java.time.Instant
import java.util.UUID
import kotlin.random.Random

// Generates demo data. Built from a series of constant seed collections and different randomization functions.

private val randomCharset = ('a'..'z') + ('A'..'Z') + ('0'..'9') + ' ' + '!' + '.'
/**
 * Also used as the credits value of generated pages.
 */
private val delaysMillis = listOf(0L, 25L, 50L, 100L, 200L, 300L, 500L, 1000L, 1500L)

fun randomChat() = buildChat()

fun randomProfile() = buildProfile()

fun randomPage() = buildPage()

fun randomHeader() = buildHeader()

fun randomMessage(): Chat.Data {

    // Two of ten draws pick any MessageKind, which may still be TEXT, so text makes up at least 80
    // percent.
    val fakeMessageType = when(Random.nextInt(10)) {
        0, 1 -> MessageKind.values().random()
        else -> MessageKind.TEXT
    }

    val content = when (fakeMessageType) {
        MessageKind.TEXT -> {
            // The bound ranges from 2*37=74 to 9*76=684; for example, 3*40=120 gives text of 1 to
            // 119 characters.
            val sentenceSize = Random.nextInt(2, 10) * Random.nextInt(37, 77)
            randomText(1, sentenceSize)
        }
        MessageKind.IMAGE -> listOf(
            buildImageUrl(90, 210),
            buildImageUrl(600, 400),
            buildImageUrl(30, 20),
            buildImageUrl(300, 200),
        ).random()
    }

    // A text message gets a contact preview or an image preview with a chance of 1 in 10 each.
    val preview = if (fakeMessageType == MessageKind.TEXT) {
        when(Random.nextInt(10)) {
            0 -> buildContact()
            1 -> buildImage()
            else -> null
        }
    } else null

    val messageDecoration = if (fakeMessageType == MessageKind.TEXT) {
        // ALERT and ME each have a 1 in 30 chance; every other message, including all images, is
        // NORMAL.
        when(Random.nextInt(30)) {
            0 -> MessageDecoration.ALERT
            1 -> MessageDecoration.ME
            else -> MessageDecoration.NORMAL
        }
    } else MessageDecoration.NORMAL

    // The command prefix is put in front of the content, and NORMAL adds nothing.
    val contentWithPrefix = when(messageDecoration) {
        MessageDecoration.NORMAL -> ""
        MessageDecoration.ME -> "/me "
        MessageDecoration.ALERT -> "/alert "
    } + content

    return Chat.Data(
        id = randomId(),
        content = contentWithPrefix,
        name = randomText(8, 16),
        avatarUrl = null,
        charmUrl = null,
        reputation = Random.nextInt(8, 25),
        timestamp = randomPastTime(60 * 60 * 24 * 2),
        privileges = if (Random.nextBoolean()) 4096 else 0,
        uuid = UUID.randomUUID().toString(),
        preview = preview,
        decoration = messageDecoration,
        outbound = Random.nextBoolean(),
        mimeType = fakeMessageType,
    )
}

private fun buildChat(): ChatMessage {
    // Direct chats get senderId -1, an empty sender name and a null stageState; group chats get
    // random values for these.
    val isGroup = Random.nextBoolean()
    return ChatMessage(
        id = randomId(),
        name = randomText(8, 30),
        avatarUrl = null,
        reputation = Random.nextInt(25),
        contentText = randomText(12, 150),
        timestamp = randomPastTime(2000000),
        charmUrl = null,
        senderId = if (isGroup) randomId() else -1,
        senderName = if (isGroup) randomText(8, 20) else "",
        senderAvatarUrl = null,
        isGroup = isGroup,
        privileges = if (isGroup || !Random.nextBoolean()) 0 else 4096,
        stageState = if (isGroup) PresenceState.values().random() else null,
    )
}

private fun buildProfile() = PageGroup.Data(
    id = randomId(),
    avatarUrl = null,
    name = randomText(8, 30),
    tagline = randomText(8, 80),
    memberCount = Random.nextInt(1, 2500),
    premium = Random.nextBoolean(),
    peekable = Random.nextBoolean(),
    stageState = PresenceState.values().random(),
)

private fun buildContact() = Chat.GroupPreview(
    id = randomId(),
    avatarUrl = null,
    name = randomText(8, 30),
    tagline = randomText(8, 80),
)

/**
 * Upper bound is exclusive, so ids fall in 10000 to 999999.
 */
private fun randomId() = Random.nextLong(10000, 1000000)

private fun buildImageUrl(w: Int = 320, h: Int = 180) = "https://picsum.photos/$w/$h"

private fun buildImage() = Chat.ImagePreview(
    url = buildImageUrl(),
)

/**
 * Draws 0 to withInSeconds-1 whole seconds and converts them to milliseconds; 2000000 seconds is
 * about 23 days.
 */
private fun randomPastTime(withInSeconds: Long): Instant = Instant.now().minusMillis(Random.nextLong(withInSeconds) * 1000)

private fun randomDelay() = delaysMillis.random()

/**
 * randomText(maxLength = 10) yields 1 to 9 characters.
 */
private fun buildPage() = ProductViewState(
    id = Random.nextInt(99999),
    name = randomText(maxLength = 10),
    imageUrl = buildImageUrl(100, 100),
    credits = randomDelay(),
    reputationLevel = 0,
)

private fun buildHeader(): Chat.Room {
    val isGroup = Random.nextBoolean()
    return Chat.Room(
        id = randomId(),
        isGroup = isGroup,
        avatarUrl = null,
        name = randomText(5, 16),
    )
}

private fun randomText(minLength: Int = 1, maxLength: Int): String {
    // Length comes from nextInt(minLength, maxLength), so it runs from minLength to maxLength-1,
    // for example 8 to 15 for randomText(8, 16); maxLength must be greater than minLength or
    // nextInt throws IllegalArgumentException.
    val sentence = (1..Random.nextInt(minLength, maxLength))
        .map { Random.nextInt(0, randomCharset.size) }
        .map(randomCharset::get)
        .joinToString("")
    return sentence
}
