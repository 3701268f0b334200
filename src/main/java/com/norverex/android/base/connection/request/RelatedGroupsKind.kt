package com.norverex.android.base.connection.request

/**
 * Lists two kinds, RELATED and GROUPS, with no attached data or behavior.
 */
enum class RelatedGroupsKind {
    RELATED,
    GROUPS
}
