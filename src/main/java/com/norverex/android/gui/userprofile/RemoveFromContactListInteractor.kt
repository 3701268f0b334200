/*
 * Contact removal in steps: availability flow, confirmation via start, removal via finish.
 */
package com.norverex.android.gui.userprofile

import kotlinx.coroutines.flow.Flow

interface RemoveFromContactListInteractor {
    fun canExecute(id: Long): Flow<Boolean>
    suspend fun start(id: Long): InteractorResult
    suspend fun finish(id: Long): InteractorResult
}
