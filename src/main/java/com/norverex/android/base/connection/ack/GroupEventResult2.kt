/*
 * Wraps one GroupEvent as a concrete GroupEventResult.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.groupevents.GroupEvent

class GroupEventResult2(val event: GroupEvent) : GroupEventResult()
