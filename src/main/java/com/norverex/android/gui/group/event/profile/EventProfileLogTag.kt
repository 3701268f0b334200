/*
 * Gives the simple class name of ActivityGroupEventProfile, computed once, as a tag.
 */
package com.norverex.android.gui.group.event.profile

private val TAG = ActivityGroupEventProfile::class.java.simpleName

fun getTag(): String = TAG
