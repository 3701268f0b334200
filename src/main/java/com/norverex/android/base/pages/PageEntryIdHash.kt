/*
 * Pairs an entity's numeric id with its hash string.
 */
package com.norverex.android.base.pages

data class PageEntryIdHash(
    val entityId: Long,
    val hash: String
)
