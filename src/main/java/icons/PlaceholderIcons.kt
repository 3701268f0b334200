/*
 * Builds the placeholder vectors. placeholderIcon wraps one solid black path on a 24-unit viewport
 * at 24 dp, and the PathBuilder extensions draw the shapes that every icon file passes to it. This
 * file also defines shared icons as cached vectors, some top-level and some inside holder objects,
 * and every getter returns the same instance on each call. The Icon that shows a vector tints its
 * fill, so only the outline of each shape matters.
 */
package icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.ThemeTokens

/*
 * The app's icons, which the tree lacks: plain placeholders, one solid shape each on a 24 by 24
 * grid (tinted by the Icon that shows them).
 */
internal fun placeholderIcon(name: String, shape: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .path(fill = SolidColor(Color.Black), pathBuilder = shape)
        .build()

/**
 * Traces the circle as one arc from the top point round to just left of it. An SVG arc whose end
 * equals its start draws nothing, so the end x is 11.99 rather than 12, and close() seals the gap.
 */
internal fun PathBuilder.circle() { moveTo(12f, 2f); arcTo(10f, 10f, 0f, true, true, 11.99f, 2f); close() }
/**
 * A 16-unit square inset 4 units from every edge, running from (4,4) to (20,20).
 */
internal fun PathBuilder.square() { moveTo(4f, 4f); horizontalLineTo(20f); verticalLineTo(20f); horizontalLineTo(4f); close() }
/**
 * A diamond whose corners touch the grid at 2 and 22 on each axis.
 */
internal fun PathBuilder.diamond() { moveTo(12f, 2f); lineTo(22f, 12f); lineTo(12f, 22f); lineTo(2f, 12f); close() }
/**
 * A triangle with its apex at (12,3) and its base along y=21, from x=2 to x=22.
 */
internal fun PathBuilder.triangle() { moveTo(12f, 3f); lineTo(22f, 21f); lineTo(2f, 21f); close() }
/**
 * A horizontal bar 16 units wide and 4 tall, centred on y=12.
 */
internal fun PathBuilder.bar() { moveTo(4f, 10f); horizontalLineTo(20f); verticalLineTo(14f); horizontalLineTo(4f); close() }
/**
 * A plus sign made of two arms, each 4 units wide (10 to 14) and running from 4 to 20. It is
 * traced clockwise on screen as one outline with twelve corners.
 */
internal fun PathBuilder.cross() {
    moveTo(10f, 4f); horizontalLineTo(14f); verticalLineTo(10f); horizontalLineTo(20f); verticalLineTo(14f)
    horizontalLineTo(14f); verticalLineTo(20f); horizontalLineTo(10f); verticalLineTo(14f); horizontalLineTo(4f)
    verticalLineTo(10f); horizontalLineTo(10f); close()
}

/**
 * Top-level vectors, created when this file's class initializes and then reused by the getters
 * below.
 */
private val indicator = placeholderIcon("indicator") { circle() }
private val verified = placeholderIcon("verified") { diamond() }
private val notification = placeholderIcon("notification") { triangle() }
private val banner = placeholderIcon("banner") { square() }
private val add = placeholderIcon("add") { cross() }
private val remove = placeholderIcon("remove") { bar() }

/**
 * Every call returns the same cached vector.
 */
fun indicatorIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = indicator
fun verifiedIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = verified

/**
 * Extension properties let callers read these like built-in members of the icon set, and each
 * getter returns its cached vector.
 */
val ThemeTokens.Icons.notificationIcon: ImageVector get() = notification
val ThemeTokens.Icons.bannerIcon: ImageVector get() = banner
val ThemeTokens.Icons.Add: ImageVector get() = add
val ThemeTokens.Icons.Remove: ImageVector get() = remove

/**
 * An object's property is built on the first access to that object, not at file load.
 */
object OwnerIcons {
    private val owner = placeholderIcon("owner") { diamond() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = owner
}

object ModeratorIcons {
    /**
     * The object holds two vectors: this circle placeholder and the search pill.
     */
    private val moderator = placeholderIcon("moderator") { circle() }
    // The page bar's search action (PageScreenComposables): a solid pill with its word cut out
    private val search = ImageVector.Builder("search", 40.dp, 16.dp, 40f, 16f).addPath(addPathNodes(
        "M8,0h24a8,8 0 0 1 0,16h-24a8,8 0 0 1 0,-16zM8,4.6L8,6.1Q7.5,5.9 7,5.7Q6.4,5.6 6,5.6Q5.4,5.6 5.1,5.8Q4.8,6 4.8,6.4Q4.8,6.6 5,6.8Q5.2,7 5.7,7.1L6.4,7.2Q7.5,7.5 8,8Q8.4,8.5 8.4,9.4Q8.4,10.6 7.8,11.2Q7.1,11.8 5.8,11.8Q5.2,11.8 4.6,11.6Q3.9,11.5 3.3,11.3L3.3,9.7Q3.9,10.1 4.5,10.2Q5.1,10.4 5.7,10.4Q6.2,10.4 6.5,10.2Q6.8,10 6.8,9.6Q6.8,9.3 6.6,9.1Q6.4,8.9 5.8,8.8L5.2,8.6Q4.2,8.4 3.7,7.9Q3.3,7.4 3.3,6.5Q3.3,5.4 3.9,4.8Q4.5,4.2 5.7,4.2Q6.3,4.2 6.8,4.3Q7.4,4.4 8,4.6ZM14.8,8.9L14.8,9.4L11.1,9.4Q11.1,10 11.5,10.3Q11.8,10.6 12.4,10.6Q12.9,10.6 13.5,10.5Q14,10.3 14.5,10L14.5,11.3Q14,11.6 13.4,11.7Q12.9,11.8 12.3,11.8Q11,11.8 10.2,11Q9.5,10.3 9.5,8.9Q9.5,7.6 10.2,6.8Q10.9,6.1 12.2,6.1Q13.4,6.1 14.1,6.8Q14.8,7.6 14.8,8.9ZM13.1,8.3Q13.1,7.8 12.9,7.5Q12.6,7.2 12.2,7.2Q11.8,7.2 11.5,7.5Q11.2,7.8 11.1,8.3L13.1,8.3ZM18.2,9.2Q17.7,9.2 17.4,9.4Q17.2,9.6 17.2,9.9Q17.2,10.3 17.4,10.4Q17.6,10.6 17.9,10.6Q18.4,10.6 18.7,10.3Q19,9.9 19,9.4L19,9.2L18.2,9.2ZM20.6,8.5L20.6,11.6L19,11.6L19,10.8Q18.7,11.3 18.3,11.6Q17.9,11.8 17.3,11.8Q16.5,11.8 16.1,11.3Q15.6,10.8 15.6,10Q15.6,9 16.2,8.6Q16.8,8.1 18.1,8.1L19,8.1L19,8Q19,7.6 18.7,7.4Q18.4,7.2 17.8,7.2Q17.3,7.2 16.8,7.3Q16.4,7.4 16,7.7L16,6.3Q16.5,6.2 17,6.1Q17.5,6.1 18.1,6.1Q19.4,6.1 20,6.6Q20.6,7.2 20.6,8.5ZM25.7,7.7Q25.5,7.6 25.3,7.5Q25.1,7.5 24.9,7.5Q24.3,7.5 23.9,7.9Q23.6,8.3 23.6,9.1L23.6,11.6L22,11.6L22,6.2L23.6,6.2L23.6,7.1Q23.9,6.5 24.3,6.3Q24.7,6.1 25.2,6.1Q25.3,6.1 25.4,6.1Q25.5,6.1 25.7,6.1L25.7,7.7ZM30.4,6.4L30.4,7.8Q30.1,7.5 29.8,7.4Q29.5,7.3 29.1,7.3Q28.5,7.3 28.1,7.7Q27.7,8.1 27.7,8.9Q27.7,9.7 28.1,10.1Q28.5,10.5 29.1,10.5Q29.5,10.5 29.8,10.4Q30.2,10.3 30.4,10.1L30.4,11.5Q30.1,11.6 29.7,11.7Q29.3,11.8 28.9,11.8Q27.6,11.8 26.8,11Q26.1,10.3 26.1,8.9Q26.1,7.6 26.8,6.8Q27.6,6.1 28.9,6.1Q29.3,6.1 29.7,6.1Q30.1,6.2 30.4,6.4ZM36.7,8.3L36.7,11.6L35.2,11.6L35.2,11.1L35.2,9.1Q35.2,8.4 35.1,8.1Q35.1,7.9 35,7.7Q34.9,7.6 34.8,7.5Q34.6,7.4 34.4,7.4Q33.9,7.4 33.6,7.8Q33.4,8.2 33.4,9L33.4,11.6L31.8,11.6L31.8,4.1L33.4,4.1L33.4,7Q33.7,6.5 34.1,6.3Q34.5,6.1 35,6.1Q35.9,6.1 36.3,6.6Q36.7,7.2 36.7,8.3Z"), PathFillType.EvenOdd, fill = SolidColor(Color.Black)).build()
    /**
     * imageVector takes an icon set and gives the moderator circle, while icon takes a shape token
     * and gives the search pill, so the two entry points return different pictures.
     */
    fun imageVector(set: ThemeTokens.Icons): ImageVector = moderator
    /**
     * The pill is 40 by 16 dp on a matching viewport, not square like the placeholders. Its
     * EvenOdd fill turns the inner outlines into holes cut out of the pill.
     */
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = search
}

/**
 * A square placeholder, returned for any icon set.
 */
object SearchTrailingIcons {
    private val clear = placeholderIcon("clear") { square() }
    fun imageVector(set: ThemeTokens.Icons): ImageVector = clear
}

/**
 * This bell is a triangle, the same shape as notificationIcon, so the two look alike.
 */
object NotificationBannerIcons {
    private val bell = placeholderIcon("notificationBanner") { triangle() }
    fun imageVector(set: ThemeTokens.Icons): ImageVector = bell
}
