package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens

object PagePromo {

    @Composable
    fun Large(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.defaultColors(),
        rtl: Boolean = false,
    ) = boxMaxWidthPageElement {
        // fillMaxWidth comes before the caller's modifier, so the caller's modifiers are applied
        // within the full-width constraint.
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, role = role, colors = colors,
        ) {
            // The provider sits inside PageColoredSection, so the section itself keeps the outer
            // direction and only its content is mirrored.
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                Column {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                    )
                    Column(
                        Modifier.padding(AppDimens.Spacings.medium),
                    ) {
                        pageSectionHeader(sectionHeading)
                        pageHeading(heading)
                        pageDescription(description)
                    }
                }
            }
        }
    }

    @Composable
    fun Medium(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.defaultColors(),
        rtl: Boolean = false,
    ) = boxMaxWidthPageElement {
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, role = role, colors = colors,
        ) {
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                Row(
                    modifier = Modifier.padding(AppDimens.Spacings.medium),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
                ) {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.size(PagePromoMediumDefaults.imageSize),
                    )
                    Column(
                        Modifier.weight(1f),
                    ) {
                        pageSectionHeader(sectionHeading)
                        pageHeading(heading)
                        pageDescription(description)
                    }
                }
            }
        }
    }

    @Composable
    fun Small(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.defaultColors(),
        rtl: Boolean = false,
    ) = boxMaxWidthPageElement {
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, role = role, colors = colors,
        ) {
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                // Unlike Medium, this row has no padding, so the image touches the section's edge
                // and vertical centering aligns it with the text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.height(PagePromoSmallDefaults.imageHeight).aspectRatio(16f / 9f),
                        Alignment.Center,
                        ContentScale.Crop,
                    )
                    Column(
                        Modifier.weight(1f).padding(horizontal = AppDimens.Spacings.medium),
                    ) {
                        pageSectionHeader(sectionHeading)
                        pageHeading(heading)
                        pageDescription(description)
                    }
                }
            }
        }
    }

    // Flips the current layout direction when [rtl] is true.
    @Composable
    fun layoutDirection(rtl: Boolean): LayoutDirection {
        return if (rtl) {
            // Flips rather than forces, so inside an Rtl ancestor rtl = true gives Ltr; nested
            // promos that set rtl alternate direction.
            if (LocalLayoutDirection.current == LayoutDirection.Rtl) LayoutDirection.Ltr else LayoutDirection.Rtl
        } else {
            LocalLayoutDirection.current
        }
    }

}
