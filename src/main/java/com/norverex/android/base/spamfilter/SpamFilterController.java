package com.norverex.android.base.spamfilter;

/**
 * Temporary placeholder (GUIDE §3) of the first-commit SpamFilterController still in pending/: the
 * type MessageHandlerFactory hands to ConversationRepoImpl (cycle: SpamFilterKt reads message2's
 * Conversation). The real one waits for P05's ContactListRepo; the commit that brings it in deletes this.
 */
public class SpamFilterController {
}
