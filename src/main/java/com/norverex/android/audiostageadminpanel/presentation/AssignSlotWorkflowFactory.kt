/*
 * Creates an AssignSlotWorkflow for a caller-supplied coroutine scope.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

interface AssignSlotWorkflowFactory {

    fun create(scope: CoroutineScope): AssignSlotWorkflow
}
