package com.norverex.android.base.model.message2

/** Where a message is in its life: stored by its name under "messageStatus". */
enum class MessageStatus {
    PENDING,
    SENDING,
    FINISHED,
    FAILED;

    val dbValue: String
        get() = name

    companion object {
        /** Unknown values read as FAILED, so a row never passes for a delivered message by mistake. */
        @JvmStatic
        fun fromDbValue(value: String?): MessageStatus = entries.firstOrNull { it.name == value } ?: FAILED
    }
}
