/*
 * Supplies the placement step of a custom Compose layout, positioning one or two already measured
 * children once the layout hands over its placement scope.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.ui.layout.Placeable

private class LayoutPlacementBlock(
    private val placeable: Placeable,
    private val secondPlaceable: Placeable?,
    private val textLayoutData: TextLayoutData
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        placeChildren(scope)
    }

    // The first child sits at the origin, the optional second one in the bottom-end corner.
    private fun placeChildren(scope: Placeable.PlacementScope) {
        with(scope) {
            placeable.place(
                0,
                0
            )
        }

        secondPlaceable?.let {
            with(scope) {
                // Subtracting the child's size aligns its edges with parentWidth and rowHeight;
                // width 300, height 40 and a 60x20 child give (240, 20).
                it.place(
                    textLayoutData.parentWidth - it.width,
                    textLayoutData.rowHeight - it.height
                )
            }
        }
    }
}
