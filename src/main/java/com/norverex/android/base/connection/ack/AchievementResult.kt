/*
 * Sealed root of achievement outcomes; its subclasses must be declared in this package and module.
 */
package com.norverex.android.base.connection.ack

sealed class AchievementResult
