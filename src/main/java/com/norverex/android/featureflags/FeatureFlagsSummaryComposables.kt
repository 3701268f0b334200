/*
 * Holds ready-made composable lambdas for the parts of the feature-flag summary screen: title
 * text, navigation icon, description text, a card wrapping that description for list items, and a
 * button label. Each is stored as a val, so callers pass one shared lambda into Compose slot
 * parameters.
 */
package com.norverex.android.featureflags

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.AdminIcons

object FeatureFlagsSummaryComposables {

    val titleLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringResources.featureFlagsSummaryTitle))
    }

    /**
     * With a null contentDescription, accessibility services treat the icon as decorative.
     */
    val navIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = AdminIcons.vector(ThemeAccessors.getSecondaryShape()),
            contentDescription = null
        )
    }

    /**
     * The ColumnScope receiver matches Card's content slot. The test tag lets UI tests find the
     * description.
     */
    val descriptionLambda: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(StringResources.featureFlagsSummaryDescription),
            modifier = Modifier
                .padding(AppDimens.Spacings.medium)
                .testTag("feature_flag_screen_description")
        )
    }

    /**
     * Reuses descriptionLambda as the card content, so a lazy-list item shows the padded
     * description inside a padded card.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            content = descriptionLambda
        )
    }

    val buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.featureFlagsButtonLabel))
    }

}
