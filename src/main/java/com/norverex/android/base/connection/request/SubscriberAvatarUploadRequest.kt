/*
 * Uploads a subscriber avatar from raw image bytes through ImageDataRequest.
 */
package com.norverex.android.base.connection.request

class SubscriberAvatarUploadRequest(private val imageData: ByteArray) :
    ImageDataRequest("subscriber-avatar-update", 1, imageData = imageData) {

    /**
     * Arrays compare by reference by default, so equality and hash use contentEquals and
     * contentHashCode to match two requests holding the same bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubscriberAvatarUploadRequest

        if (!imageData.contentEquals(other.imageData)) return false

        return true
    }

    override fun hashCode(): Int {
        return imageData.contentHashCode()
    }

    override fun toString(): String = "PostRequestSubscriberAvatarUpload(imageData=${imageData.contentToString()})"
}
