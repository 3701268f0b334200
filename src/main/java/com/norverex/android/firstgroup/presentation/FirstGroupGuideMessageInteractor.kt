/*
 * Declares a suspend lookup of a group's recent inbound messages by group id.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2

interface FirstGroupGuideMessageInteractor {

    suspend fun fetchHistory(groupId: Long): List<Message2.Inbound>
}
