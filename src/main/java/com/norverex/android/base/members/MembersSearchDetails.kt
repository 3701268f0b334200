/*
 * Search term and filter; empty when both are null or blank.
 */
package com.norverex.android.base.members

data class MembersSearchDetails(val searchTerm: String?, val filter: String?) {
    val isEmpty: Boolean
        get() = filter.isNullOrBlank() && searchTerm.isNullOrBlank()
}
