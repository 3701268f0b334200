/*
 * Holds ready-made composable lambdas for the event profile screen: two text labels for buttons,
 * two icons, an uppercase card heading, and a slot that calls showCancelled(). Each lambda is
 * stored once as a property of the object, so passing one as a slot hands over the same instance
 * every time. String and image resources are resolved only when a lambda runs, so the text follows
 * the current configuration.
 */
package com.norverex.android.ui.group.event

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.v
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import java.util.Locale

object EventProfileComposableSingletons {
    /**
     * The RowScope receiver matches the content slot type of Row-based components such as buttons.
     */
    val textButtonContent: @Composable (RowScope.() -> Unit) = { Text(text = stringResource(StringResources.textButtonLabel)) }
    /**
     * This lambda and secondIconContent differ only in their painter and description resources.
     */
    val iconContent: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(id = ResourceIds2.icon),
            contentDescription = stringResource(StringResources.iconDescription),
            modifier = Modifier.v(AppDimens.Paddings.large)
        )
    }
    val secondIconContent: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(id = ResourceIds2.secondIcon),
            contentDescription = stringResource(StringResources.secondIconDescription),
            modifier = Modifier.v(AppDimens.Paddings.large)
        )
    }
    val buttonContent: @Composable (RowScope.() -> Unit) = { Text(text = stringResource(StringResources.buttonLabel)) }
    /**
     * Locale.ROOT makes the uppercase conversion independent of the device locale, so a Turkish
     * locale, for example, does not turn 'i' into a dotted 'İ'.
     */
    val cardContent: @Composable (ColumnScope.() -> Unit) = {
        Text(
            text = stringResource(StringResources.cardLabel).uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.small),
            fontWeight = FontWeight.b.a(),
            style = MaterialTheme.typography.h()
        )
    }
    /**
     * Wraps showCancelled() so it can be passed where a no-argument composable is expected.
     */
    val spacerContent: @Composable (() -> Unit) = { showCancelled() }
}
