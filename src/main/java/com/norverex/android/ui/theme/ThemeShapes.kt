package com.norverex.android.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Reusable shape definitions for the app
 */
object ThemeShapes {
    /** An avatar's outline (the group roles' member avatars). */
    val avatar: Shape = CircleShape

    /**
     * An Int argument is a percentage of the shape's smaller side, not dp.
     */
    val roundedShape50: RoundedCornerShape = RoundedCornerShape(10)
    val roundedShape50Alt: RoundedCornerShape = CircleShape
    val mediumCornerShape: Shape = RectangleShape
    val smallCornerShape: RoundedCornerShape = RoundedCornerShape(50)
    val pillShape: RoundedCornerShape = RoundedCornerShape(10)
    val pillShapeAlt: Shape = RectangleShape

    /**
     * Percent cuts in topStart, topEnd, bottomEnd, bottomStart order, so only the top-start and
     * bottom-end corners are cut.
     */
    val sharpShape: CutCornerShape = CutCornerShape(20, 0, 20, 0)
    val topRoundedShape: CutCornerShape = CutCornerShape(20, 0, 20, 0)
    val bottomRoundedShape: RoundedCornerShape = RoundedCornerShape(50)
    /**
     * 50% of the smaller side turns a square into a circle.
     */
    val circleShape: RoundedCornerShape = RoundedCornerShape(50)
    val borderShape: RoundedCornerShape = RoundedCornerShape(50)

    /**
     * Creates a rounded shape with the specified size and border width
     */
    fun createBorderShape(size: Float, borderWidth: Float): RoundedCornerShape {
        // Calculate corner radius based on size and border width
        val cornerRadius = (size * 0.1f + borderWidth).dp
        // The radius grows with both inputs; size 100 and border 2 give 12.dp.
        return RoundedCornerShape(cornerRadius)
    }
}
