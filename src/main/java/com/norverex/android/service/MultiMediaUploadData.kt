/*
 * Bundles a chat id, a group flag and a timestamp into one immutable value.
 */
package com.norverex.android.service

data class MultiMediaUploadData(val chatId: Long, val isGroup: Boolean, val timestamp: Long)
