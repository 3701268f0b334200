/*
 * Holds the tag GroupCategoryAck uses when it logs parse failures, which is that class's simple
 * name.
 */
package com.norverex.android.base.connection.ack

internal object GroupCategoryLogTag {
    val tag = GroupCategoryAck::class.java.simpleName
}
