/*
 * Member id with an integer capabilities value, marked @Keep against shrinking.
 */
package com.norverex.android.base.members

import androidx.annotation.Keep

@Keep
data class MemberEntry(val id: Long, val capabilities: Int)
