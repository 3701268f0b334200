/*
 * Holds each page-demo composable lambda in its own nested object, so every lambda is built once
 * when that object first initializes and the same instance comes back on each access. The
 * top-level properties point at those nested lambdas, so titleLambda and renderTitle are one
 * object. Callers that pass these as slot content keep a stable reference across recompositions.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.v0_2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import icons.LeadingIcons
import icons.TrailingIcons

/**
 * Singleton object for the page demo
 * Caches all composable lambdas to avoid creating new instances on every recomposition
 */
object PageDemoSingletons {

    object PageDemoTitleContent {
        /**
         * The title is looked up through stringResource inside the lambda, so the text is resolved
         * at composition time from the current configuration, not fixed when the object is
         * created.
         */
        val renderTitle: @Composable () -> Unit = {
            Text(stringResource(StringResources.page_demo_title))
        }
    }

    object PageDemoIconContent {
        /**
         * The shape argument from ThemeAccessors.secondaryShape is read each time this composes,
         * and the null description leaves the icon with no accessibility label.
         */
        val renderIcon: @Composable () -> Unit = {
            Icon(LeadingIcons.icon(ThemeAccessors.secondaryShape), null)
        }
    }
    
    object PageDemoSubtitleContent {
        /**
         * Draws an Icon from TrailingIcons using the same secondaryShape as the leading icon, with
         * an empty content description.
         */
        val renderSubtitle: @Composable () -> Unit = {
            Icon(TrailingIcons.icon(ThemeAccessors.secondaryShape), "")
        }
    }
    
    /**
     * Padded content singleton
     */
    object PageDemoPaddedContent {
        /**
         * Combines Modifier with the PaddingValues the caller passes in through v0_2.h and hands
         * the result to pageContentEntry.
         */
        val renderPadded: @Composable (PaddingValues) -> Unit = { paddingValues ->
            pageContentEntry(v0_2.h(Modifier, paddingValues))
        }
    }
    
    object PageDemoDividerContent {
        /**
         * Uses a drawable resource and a localized description, both resolved during composition,
         * rather than an icon from an icon set.
         */
        val renderDivider: @Composable () -> Unit = {
            Icon(
                painterResource(DrawableResources.page_demo_icon),
                stringResource(StringResources.page_demo_icon_description)
            )
        }
    }

    // Composable lambdas - reused across all instances
    val titleLambda: @Composable () -> Unit = PageDemoTitleContent.renderTitle
    val iconLambda: @Composable () -> Unit = PageDemoIconContent.renderIcon
    val subtitleLambda: @Composable () -> Unit = PageDemoSubtitleContent.renderSubtitle
    val paddedLambda: @Composable (PaddingValues) -> Unit = PageDemoPaddedContent.renderPadded
    val dividerLambda: @Composable () -> Unit = PageDemoDividerContent.renderDivider
    
}
