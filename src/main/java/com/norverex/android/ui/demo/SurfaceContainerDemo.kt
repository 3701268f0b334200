/*
 * Renders one full-width labelled Surface for each of the five surface-container color roles. They
 * are stacked in a Column with a medium gap between them. Content fixes the role order, and
 * renderSurface looks up each role's background and content colors through colorPair. The label
 * comes from the role's enum name.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfThemeColor.ColorRole
import com.norverex.android.ui.theme.colorPair

object SurfaceContainerDemo {
    @Composable
    fun Content(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
        ) {
            // Ordered from highest to lowest, so the tiles appear top to bottom in that order.
            listOf(
                ColorRole.SurfaceContainerHighest,
                ColorRole.SurfaceContainerHigh,
                ColorRole.SurfaceContainer,
                ColorRole.SurfaceContainerLow,
                ColorRole.SurfaceContainerLowest
            ).forEach {
                renderSurface(it)
            }
        }
    }

    @Composable
    private fun renderSurface(role: ColorRole) {
        // The pair supplies both the fill and the text color, keeping the label matched to its
        // background.
        val colorPair = role.colorPair
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(DemoDimensions.SpecSizes.largeIconSize),
            shape = RoundedCornerShape(
                bottomEnd = 24.dp
            ),
            color = colorPair.color,
            contentColor = colorPair.contentColor
        ) {
            // The label is derived from the enum constant's name via splitCamelCase, so renaming a
            // role changes its on-screen text.
            val text = role.name.splitCamelCase()
            Text(
                text = text,
                modifier = Modifier
                    .padding(AppDimens.Spacings.small)
            )
        }
    }
}
