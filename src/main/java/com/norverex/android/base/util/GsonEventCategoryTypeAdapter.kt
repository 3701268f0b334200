/*
 * Maps group event types to JSON integers, with JSON null standing for UNSPECIFIED in both
 * directions.
 */
package com.norverex.android.base.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.norverex.android.base.groupevents.GroupEventType

class GsonEventCategoryTypeAdapter : TypeAdapter<GroupEventType>() {
    override fun read(input: JsonReader?): GroupEventType {
        // The null token is consumed so the reader moves past it.
        if (input?.peek() == JsonToken.NULL) {
            input.nextNull()
            return GroupEventType.UNSPECIFIED
        }
        val serverValue = input?.nextInt()
        return GroupEventType.fromServerValue(serverValue)
    }

    override fun write(out: JsonWriter?, value: GroupEventType?) {
        // Written as null so that reading it back yields UNSPECIFIED.
        if (value == GroupEventType.UNSPECIFIED) {
            out?.nullValue()
        } else {
            out?.value(value?.serverValue)
        }
    }
}
