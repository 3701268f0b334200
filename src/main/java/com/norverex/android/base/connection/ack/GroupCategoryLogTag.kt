package com.norverex.android.base.connection.ack

/**
 * The log tag of the group category list's ack.
 */
internal object GroupCategoryLogTag {
    val tag: String = GroupCategoryAck::class.java.simpleName
}
