/*
 * Contact-list add and remove calls reporting success, plus a current-user-id flow.
 */
package com.norverex.android.gui.userprofile

import kotlinx.coroutines.flow.Flow

interface UserProfileGateway {
    suspend fun removeFromContactList(id: Long) : Boolean
    suspend fun addToContactList(id: Long) : Boolean
    fun observeCurrentUserId(): Flow<Long>
}
