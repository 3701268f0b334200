/*
 * Like MemberEntry, but also carries a hash string; marked @Keep.
 */
package com.norverex.android.base.members

import androidx.annotation.Keep

@Keep
data class MemberEntrySdo(val id: Long, val hash: String, val capabilities: Int)
