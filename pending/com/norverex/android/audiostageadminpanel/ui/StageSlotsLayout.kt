package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.audiostageadminpanel.presentation.SlotElement

//Slots are rendered left to right with the first slot being the leftmost,
//second slot being the second leftmost and so on
@Composable
internal fun StageSlotsLayout(
    scope: BoxWithConstraintsScope,
    slots: List<SlotElement>,
    onSlotClick: (Int, SlotElement) -> Unit
) {

    // The width left after one border gap on each side of every slot is shared equally
    val slotWidth =
        (scope.a() - borderWidth.times(slots.size + 1)).div(slots.size)

    // For example, 3 slots with a 10dp border leave 4 gaps, so 340dp gives (340 - 40) / 3 = 100dp
    // per slot.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.e(),
        verticalAlignment = Alignment.l()
    ) {
        // Slot numbers are one-based, so index 0 becomes slot 1.
        slots.forEachIndexed { index, slot ->
            Slot(
                slotWidth = slotWidth,
                slot = slot,
                onSlotClick = onSlotClick,
                slotNumber = index + 1
            )
        }
    }
}
