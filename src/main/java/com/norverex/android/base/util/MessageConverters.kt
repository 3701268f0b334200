/*
 * Room converters storing MessageStatus by its dbValue and MimeType by its value string, and
 * reading them back.
 */
package com.norverex.android.base.util

import androidx.room.TypeConverter
import com.norverex.android.base.model.message2.MessageFactory
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType

object MessageConverters {
    @TypeConverter
    @JvmStatic
    fun toDbValue(messageStatus: MessageStatus): String = messageStatus.dbValue

    @TypeConverter
    @JvmStatic
    fun toMimeValue(mimeType: MimeType): String = mimeType.value

    @TypeConverter
    @JvmStatic
    fun messageStatusFromDb(dbValue: String?): MessageStatus? {
        // A null column yields a null status without calling fromDbValue.
        return if (dbValue == null) null else MessageStatus.fromDbValue(dbValue)
    }

    /**
     * Null columns go straight to MessageFactory.mimeTypeOf, whose result is non-null by its
     * declared type.
     */
    @TypeConverter
    @JvmStatic
    fun mimeTypeFromDb(dbValue: String?): MimeType = MessageFactory.mimeTypeOf(dbValue)
}
