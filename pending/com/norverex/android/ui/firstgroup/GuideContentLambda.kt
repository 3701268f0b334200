/*
 * Wraps the guide content composable in an invocable class. The class holds the view, the mutable
 * switch flag and the position receiver, so callers can pass one object as composable content.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable

import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.ui.util.PositionReceiver

internal class GuideContentLambda(
    private val view: FirstGroupView,
    private val state: MutableState<Boolean>,
    private val positionReceiver: PositionReceiver,
) {
    @Composable
    operator fun invoke() = FirstGroupGuideContentPublic(
        view = view,
        enableSwitch = state,
        positionReceiver = positionReceiver,
    )
}
