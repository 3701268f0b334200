/*
 * Holds three composable lambdas for the search view: a hint text plus two icons that differ only
 * in vector, each chosen via the theme's primaryShape accessor.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.ModeratorIcons
import icons.SearchTrailingIcons

// Composable lambdas used by the search view.
internal object SearchViewComposables {
    /**
     * Hint text resolved through stringResource at each composition.
     */
    val lambda1: @Composable (() -> Unit) = {
        Text(
            text = stringResource(StringResources.searchViewHintText),
        )
    }

    /**
     * Padding comes before size, so the icon draws at the large size and the small spacing is
     * added around it on every side.
     */
    val lambda2: @Composable (() -> Unit) = {
        Icon(
            imageVector = ModeratorIcons.imageVector(ThemeAccessors.primaryShape),
            contentDescription = "",
            modifier = Modifier
                .padding(AppDimens.Spacings.small)
                .size(AppDimens.Paddings.large),
        )
    }

    /**
     * Same layout as the previous icon, with the SearchTrailingIcons vector.
     */
    val lambda3: @Composable (() -> Unit) = {
        Icon(
            imageVector = SearchTrailingIcons.imageVector(ThemeAccessors.primaryShape),
            contentDescription = "",
            modifier = Modifier
                .padding(AppDimens.Spacings.small)
                .size(AppDimens.Paddings.large),
        )
    }
}
