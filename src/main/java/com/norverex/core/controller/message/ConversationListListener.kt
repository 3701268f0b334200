/*
 * Callbacks told whether the first conversation-list load or a later page load succeeded.
 */
package com.norverex.core.controller.message

interface ConversationListListener {
    fun onInitialLoadComplete(success: Boolean)
    fun onPageLoadComplete(success: Boolean)
}
