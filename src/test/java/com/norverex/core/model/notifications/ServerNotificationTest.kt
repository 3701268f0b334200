/*
 * Checks how server notification metadata is read from and written to JSON, and how a
 * notification's numeric type maps to a category.
 */
package com.norverex.core.model.notifications

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server notification model's parsing rules. */
@RunWith(RobolectricTestRunner::class)
class ServerNotificationTest {
    @Test
    fun metadataParsesItsSubtypesAndRejectsWhatItCannotRead() {
        val metadata = ServerNotificationMetadata.fromJson(
            JSONObject("""{"title":"Level up","reputation":{"oldLevel":1.5,"newLevel":2.0},"product":{"id":4}}""")
        )!!
        assertEquals(2.0f, metadata.reputation!!.newLevel)
        // Both subtype flags hold at once because the JSON carries both a reputation object and a
        // product object. With no achievement object, the achievement flag is false.
        assertTrue(metadata.isReputationType && metadata.isProductType)
        assertFalse(metadata.isAchievementType)
        // Round trip through its own JSON; the empty metadata writes no fields.
        assertEquals(metadata, ServerNotificationMetadata.fromJsonString(metadata.toJsonString()))
        // Metadata with nothing set writes an empty object.
        assertEquals("{}", ServerNotificationMetadata.getNull().toJsonString())

        assertNull(ServerNotificationMetadata.fromJsonString(""))
        // An empty string and truncated JSON both yield null rather than an exception.
        assertNull(ServerNotificationMetadata.fromJsonString("""{"product":"""))
    }

    @Test
    fun categoriesOutsideTheKnownRangeAreGeneric() {
        // Only the third constructor argument varies between calls, and the category is read back
        // from the notification it builds.
        fun category(value: Int) = ServerNotification(ServerNotification.ID_PRIVATE, 1, value, 0, "t", "m", null).category
        assertEquals(ServerNotification.TYPE_ID_ACHIEVEMENT, category(7))
        assertEquals(ServerNotification.TYPE_ID_NEW_PRODUCT, category(1))
        // 0 and TYPE_ID_MAXIMUM both lie outside the known range, so both become generic.
        assertEquals(ServerNotification.TYPE_ID_GENERIC, category(0))
        assertEquals(ServerNotification.TYPE_ID_GENERIC, category(ServerNotification.TYPE_ID_MAXIMUM))
    }
}
