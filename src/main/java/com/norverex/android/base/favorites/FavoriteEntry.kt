/*
 * One stored favorite: an id saved by a user, flagged as group or not.
 */
package com.norverex.android.base.favorites

data class FavoriteEntry(
    val userId: Long,
    val id: Long,
    val isGroup: Boolean
)
