package com.norverex.android.base.subscriptions

/**
 * Temporary placeholder (GUIDE §3) of the first-commit GroupListRepo still in pending/ (P05): the
 * type MessageHandlerFactory hands to ConversationRepoImpl. The commit that brings it in deletes this.
 */
class GroupListRepo
