/*
 * Draws the join floating action button inside an animated-visibility scope. Its click goes to a
 * JoinButtonClickAction, and its on-screen position is reported to the shared PositionReceiver.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.ui.util.PositionReceiver
import com.norverex.android.ui.util.onComponentPositioned

internal class AnimatedJoinButton(
    private val positionReceiver: PositionReceiver,
    private val view: FirstGroupView,
) {
    @Composable
    fun AnimatedVisibilityScope.render() {
        JoinFABPublic(
            onClick = JoinButtonClickAction(view)::invoke,
            modifier = Modifier.onComponentPositioned(
                key = "first_group_guide.join_button",
                receiver = positionReceiver,
            ),
        )
    }
}
