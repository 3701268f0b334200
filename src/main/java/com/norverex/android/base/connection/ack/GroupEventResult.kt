/*
 * Closed base for per-entry batch outcomes, such as GroupEventMissing.
 */
package com.norverex.android.base.connection.ack

sealed class GroupEventResult
