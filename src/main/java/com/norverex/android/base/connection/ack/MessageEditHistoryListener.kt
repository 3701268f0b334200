/*
 * Names the callback type for edit-history responses: a list of MessageEditHistoryItem for a
 * MessageUpdateListRequest.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.MessageUpdateListRequest
import com.norverex.android.base.model.message.MessageEditHistoryItem
import callback.ResponseCallback

interface MessageEditHistoryListener: ResponseCallback<List<MessageEditHistoryItem>, MessageUpdateListRequest>
