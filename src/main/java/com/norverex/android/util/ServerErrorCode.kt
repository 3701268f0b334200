/*
 * Maps numeric server subcodes to named errors, some of which carry a string resource for a
 * localized message. findForSubcode scans the entries in declaration order and returns the first
 * whose subcode matches, or null for an unknown or null subcode.
 */
package com.norverex.android.util

import com.norverex.android.StringResources

/**
 * localizedMessageResource stays null for codes without a message, such as INCORRECT_PASSWORD with
 * subcode 1.
 */
enum class ServerErrorCode(val subcode: Int, val localizedMessageResource: Int? = null) {
    INCORRECT_PASSWORD(1), INSUFFICIENT_REPUTATION(
        4
    ),
    GROUP_FULL(100, StringResources.groupFullMessage), MAX_GROUP_LIMIT_REACHED(
        101, StringResources.maxGroupLimitReachedMessage
    ),
    GROUP_NOT_FOUND(
        105, StringResources.groupNotFoundMessage
    ),
    SUBSCRIBER_BANNED_FROM_GROUP(107, StringResources.subscriberBannedMessage), ONLY_NEW_SUBSCRIBERS_ALLOWED(
        112
    ),
    GROUP_CLOSED(
        115
    ),
    NON_UNIQUE_DEVICES_IDS_NOT_ALLOWED(116), NORVEREX_GAMING_SERVICES_MANAGED_GROUP(
        117
    ),
    SUBSCRIBER_ALREADY_IN_GROUP(
        110, StringResources.subscriberAlreadyInGroupMessage
    );

    companion object {
        /**
         * JvmStatic lets Java call ServerErrorCode.findForSubcode directly. Example: 110 gives
         * SUBSCRIBER_ALREADY_IN_GROUP, and 102 gives null.
         */
        @JvmStatic
        fun findForSubcode(subCode: Int?): ServerErrorCode? =
            ServerErrorCode.entries.firstOrNull { it.subcode == subCode }
    }
}
