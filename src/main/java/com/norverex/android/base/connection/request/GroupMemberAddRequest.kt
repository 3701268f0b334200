package com.norverex.android.base.connection.request

/** The name the group service and its acks give to `group member add`'s request. */
typealias GroupMemberAddRequest = RequestGroupMemberAdd
