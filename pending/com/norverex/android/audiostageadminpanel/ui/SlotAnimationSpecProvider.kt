/*
 * Picks the Dp animation spec for a change between slot element kinds: only the
 * reserved-to-occupied change gets the dedicated spec, and every other change gets a default
 * tween.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.norverex.android.audiostageadminpanel.presentation.OccupiedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.ReservedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.SlotElement
import kotlin.reflect.KClass

@Composable
internal fun slotAnimationSpec(scope: Transition.Segment<KClass<out SlotElement>>): FiniteAnimationSpec<Dp> =
    if (with(scope) {
            // This checks one direction only, so occupied-to-reserved and any other pair fall to
            // the tween.
            ReservedSlotElement::class isTransitioningTo OccupiedSlotElement::class
        }
    ) {
        slotAnimationSpec
    } else {
        tween()
    }
