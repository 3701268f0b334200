package com.norverex.android.base.model.message.network

import com.norverex.android.base.connection.ETag

/** An int id with the ETag of the copy the client holds, as batch requests send them (`idList` and `If-None-Match`). */
data class IntIdETag(val id: Int, val eTag: ETag)
