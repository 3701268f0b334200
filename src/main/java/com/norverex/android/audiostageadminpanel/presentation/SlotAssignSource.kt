/*
 * Where a slot assignment was started, each with the text that AssignSlotWorkflow sends to
 * analytics.
 */
package com.norverex.android.audiostageadminpanel.presentation

enum class SlotAssignSource(val analyticsText: String) {
    FROM_REQUEST_LIST("request"),
    FROM_MEMBER_LIST("member_list")
}
