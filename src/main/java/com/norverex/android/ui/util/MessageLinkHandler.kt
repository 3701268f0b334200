/*
 * Groups the callbacks a link tap is sent to, by annotation kind, with an optional fallback.
 */
package com.norverex.android.ui.util

data class MessageLinkHandler(
    val urlHandler: (String) -> Unit,
    val groupIdHandler: (Long) -> Unit,
    val groupNameHandler: (String) -> Unit,
    val defaultHandle: (() -> Unit)? = null
)
