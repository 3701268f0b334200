package com.norverex.android.base.connection.ack

internal object MessageListTags {
    /**
     * Log tag for MessageListAck output.
     */
    val tag: String = MessageListAck::class.java.simpleName
}
