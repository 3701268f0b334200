/*
 * Pairs a page number with the search details it belongs to.
 */
package com.norverex.android.base.members

data class MembersSearchKey(val pageNumber: Int, val searchDetails: MembersSearchDetails)
