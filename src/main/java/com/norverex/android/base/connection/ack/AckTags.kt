/*
 * Holds the log tag, ResponseAck's simple class name, for base-class logging.
 */
package com.norverex.android.base.connection.ack

internal object AckTags {
    val tag: String = ResponseAck::class.java.simpleName
}
