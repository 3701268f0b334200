/*
 * Holds one shared instance of each composable lambda that the preview demo screens pass into
 * composable slots, created once when the object is first accessed and then reused. Many of them
 * have empty bodies and compose nothing. The others show a title or short label, a divider, an
 * extended floating action button, or call SurfaceRole, OutlineRole or BottomNavBarContent. Each
 * lambda's receiver type (none, LazyItemScope, CardItemScope or RowScope) decides which slot it
 * can be passed to.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources

// Shared composable lambdas used by the preview demo screens.
internal object PreviewDemoSingletons {
    /**
     * stringResource runs each time the lambda composes, not when the object is initialized, so
     * the title follows the current resources.
     */
    val titleText: @Composable () -> Unit =
        {
            Text(
                text = stringResource(StringResources.demoTitle),
            )
        }
    /**
     * The empty lambdas compose nothing; they only give callers a shared instance of the required
     * function type.
     */
    val lambda2: @Composable () -> Unit = {}
    val lambda3: @Composable LazyItemScope.() -> Unit = {}
    val lambda4: @Composable LazyItemScope.() -> Unit = {}
    val lambda5: @Composable LazyItemScope.() -> Unit = {}
    val lambda6: @Composable LazyItemScope.() -> Unit = {}
    val lambda7: @Composable LazyItemScope.() -> Unit = {}
    val lambda8: @Composable LazyItemScope.() -> Unit = {}
    val lambda9: @Composable LazyItemScope.() -> Unit = {}
    /**
     * A CardItemScope receiver means these can only be invoked inside that scope.
     */
    val surfaceRoleItem: @Composable CardItemScope.() -> Unit = { SurfaceRole() }
    val outlineRoleItem: @Composable CardItemScope.() -> Unit = { OutlineRole() }
    /**
     * The padding adds 8 dp above and below the divider.
     */
    val dividerItem: @Composable LazyItemScope.() -> Unit =
        {
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
        }
    val bottomNavBarItem: @Composable CardItemScope.() -> Unit = { BottomNavBarContent() }
    val lambda14: @Composable () -> Unit = {}
    val lambda15: @Composable () -> Unit = {}
    val lambda16: @Composable LazyItemScope.() -> Unit = {}
    val lambda17: @Composable LazyItemScope.() -> Unit = {}
    val lambda18: @Composable LazyItemScope.() -> Unit = {}
    val lambda19: @Composable LazyItemScope.() -> Unit = {}
    val lambda20: @Composable LazyItemScope.() -> Unit = {}
    val lambda21: @Composable LazyItemScope.() -> Unit = {}
    val lambda22: @Composable LazyItemScope.() -> Unit = {}
    val lambda23: @Composable LazyItemScope.() -> Unit = {}
    val lambda24: @Composable LazyItemScope.() -> Unit = {}
    val lambda25: @Composable LazyItemScope.() -> Unit = {}
    val lambda26: @Composable LazyItemScope.() -> Unit = {}
    val lambda27: @Composable LazyItemScope.() -> Unit = {}
    val lambda28: @Composable LazyItemScope.() -> Unit = {}
    val lambda29: @Composable () -> Unit = {}
    val lambda30: @Composable LazyItemScope.() -> Unit = {}
    /**
     * Both slots are empty, so the extended button below shows neither a label nor an icon.
     */
    val extendedFabText: @Composable () -> Unit = {}
    val extendedFabIcon: @Composable () -> Unit = {}
    /**
     * The button reads extendedFabText and extendedFabIcon only when it composes, after the object
     * is fully initialized, so declaration order does not matter here; clicking does nothing.
     */
    val extendedFabItem: @Composable LazyItemScope.() -> Unit =
        {
            ExtendedFloatingActionButton(
                text = extendedFabText,
                icon = extendedFabIcon,
                onClick = {},
            )
        }
    /**
     * These labels are literal strings and are not looked up from resources.
     */
    val filterChipsLabel: @Composable LazyItemScope.() -> Unit = { Text("Filter chips:") }
    val tonalButtonLabel: @Composable LazyItemScope.() -> Unit = { Text("Tonal button:") }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    val visitSiteButtonContent: @Composable RowScope.() -> Unit = { Text("Visit site") }
    /**
     * Like the other empty lambdas, these compose nothing.
     */
    val lambda37: @Composable LazyItemScope.() -> Unit = {}
    val lambda38: @Composable LazyItemScope.() -> Unit = {}
    val lambda39: @Composable LazyItemScope.() -> Unit = {}
    val lambda40: @Composable LazyItemScope.() -> Unit = {}
    val lambda41: @Composable () -> Unit = {}
    val lambda42: @Composable LazyItemScope.() -> Unit = {}
    val lambda43: @Composable () -> Unit = {}
    val lambda44: @Composable () -> Unit = {}
    val lambda45: @Composable () -> Unit = {}
    val lambda46: @Composable () -> Unit = {}
    val lambda47: @Composable () -> Unit = {}
    val lambda48: @Composable () -> Unit = {}
    val lambda49: @Composable () -> Unit = {}
}
