package com.norverex.android.base.subscriptions.grouprole

/**
 * A group's role holders as the flow interactor keeps them: role id -> the ids of the subscribers holding it.
 */
typealias GroupRoleSubscriberFlowSummarySDO = Map<Int, List<Long>>
