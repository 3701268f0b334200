/*
 * Builds the image upload request for a group avatar: the parent ImageDataRequest carries the
 * image bytes, and this class adds the group id to its JSON body.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.request.ImageDataRequest
import org.json.JSONObject

data class PostRequestGroupAvatarUpload(
    private val groupId: Long,
    private val imageData: ByteArray
) :
    ImageDataRequest("group-avatar-update", 1, imageData = imageData) {
    override fun getRequestBody(): JSONObject {
        // Keeps whatever body the parent builds and adds "id" holding the group id.
        return super.getRequestBody().put("id", groupId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PostRequestGroupAvatarUpload
        if (groupId != other.groupId) return false
        // Arrays are compared by content, because the data class default would compare array
        // references and two requests with identical bytes would differ.
        if (!imageData.contentEquals(other.imageData)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        // contentHashCode matches the content-based equals, so equal requests always hash alike.
        result = 31 * result + imageData.contentHashCode()
        return result
    }
}
