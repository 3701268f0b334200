package icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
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

internal fun PathBuilder.circle() { moveTo(12f, 2f); arcTo(10f, 10f, 0f, true, true, 11.99f, 2f); close() }
internal fun PathBuilder.square() { moveTo(4f, 4f); horizontalLineTo(20f); verticalLineTo(20f); horizontalLineTo(4f); close() }
internal fun PathBuilder.diamond() { moveTo(12f, 2f); lineTo(22f, 12f); lineTo(12f, 22f); lineTo(2f, 12f); close() }
internal fun PathBuilder.triangle() { moveTo(12f, 3f); lineTo(22f, 21f); lineTo(2f, 21f); close() }
internal fun PathBuilder.bar() { moveTo(4f, 10f); horizontalLineTo(20f); verticalLineTo(14f); horizontalLineTo(4f); close() }
internal fun PathBuilder.cross() {
    moveTo(10f, 4f); horizontalLineTo(14f); verticalLineTo(10f); horizontalLineTo(20f); verticalLineTo(14f)
    horizontalLineTo(14f); verticalLineTo(20f); horizontalLineTo(10f); verticalLineTo(14f); horizontalLineTo(4f)
    verticalLineTo(10f); horizontalLineTo(10f); close()
}

private val indicator = placeholderIcon("indicator") { circle() }
private val verified = placeholderIcon("verified") { diamond() }
private val notification = placeholderIcon("notification") { triangle() }
private val banner = placeholderIcon("banner") { square() }
private val add = placeholderIcon("add") { cross() }
private val remove = placeholderIcon("remove") { bar() }

fun indicatorIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = indicator
fun verifiedIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = verified

val ThemeTokens.Icons.notificationIcon: ImageVector get() = notification
val ThemeTokens.Icons.bannerIcon: ImageVector get() = banner
val ThemeTokens.Icons.Add: ImageVector get() = add
val ThemeTokens.Icons.Remove: ImageVector get() = remove

object OwnerIcons {
    private val owner = placeholderIcon("owner") { diamond() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = owner
}

object ModeratorIcons {
    private val moderator = placeholderIcon("moderator") { circle() }
    fun imageVector(set: ThemeTokens.Icons): ImageVector = moderator
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = moderator
}

object SearchTrailingIcons {
    private val clear = placeholderIcon("clear") { square() }
    fun imageVector(set: ThemeTokens.Icons): ImageVector = clear
}

object NotificationBannerIcons {
    private val bell = placeholderIcon("notificationBanner") { triangle() }
    fun imageVector(set: ThemeTokens.Icons): ImageVector = bell
}
