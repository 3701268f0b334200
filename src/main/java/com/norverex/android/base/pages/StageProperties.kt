/*
 * Carries the group id that a stage element refers to.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class StageProperties(
    val groupId: Long
)
