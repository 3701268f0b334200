package com.norverex.android.gui.reporting

/*
* Report reason category id used for each contactable type
*/

object ReportReasonIds {
    /**
     * Keys must match the type strings passed to setContactable. Other types fall back to 0.
     */
    val reasonIds: Map<String, Int> = mapOf(
        "group" to 11,
        "subscriber" to 7
    )
}
