/*
 * Keeps composable lambdas for a welcome screen as properties of a singleton object, so each
 * lambda instance is created once and then reused. Two call showTitleBlock and showContentBlock.
 * Two lay out columns inline from resources: a title with an image, and three feature lines. One
 * supplies button text, and one renders UmbWelcomeMat with an empty callback.
 */
package com.norverex.android.ui.umb

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources

object WelcomeMatComposables {
    val lambda1 = @Composable {
        showTitleBlock()
    }

    val lambda2 = @Composable {
        showContentBlock()
    }

    val lambda3 = @Composable {
        // fillMaxWidth with CenterHorizontally centres the title and image across the full width,
        // and spacedBy puts the gap only between children.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = UmbDimensions.smallPadding),
            verticalArrangement = Arrangement.spacedBy(UmbDimensions.contentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(StringResources.welcomeMatTitle),
                style = MaterialTheme.typography.titleLarge
            )
            // The fixed UmbDimensions.imageSize box scales the painter to that size, whatever the
            // drawable's own size.
            Image(
                painter = painterResource(ResourceIds2.welcomeMatImage),
                contentDescription = stringResource(StringResources.welcomeMatImageDescription),
                modifier = Modifier.size(UmbDimensions.imageSize)
            )
        }
    }

    val lambda4 = @Composable {
        // This column has no fillMaxWidth, so it wraps to its widest line and centres the lines
        // within that width.
        Column(
            modifier = Modifier.padding(vertical = UmbDimensions.smallPadding),
            verticalArrangement = Arrangement.spacedBy(UmbDimensions.contentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each line gets resource IDs rather than resolved strings, and the call order sets
            // the top-to-bottom order on screen.
            UmbContentBlockLine(
                iconResId = ResourceIds2.firstFeatureIcon,
                titleResId = StringResources.firstFeatureTitle,
                bodyResId = StringResources.firstFeatureBody
            )

            UmbContentBlockLine(
                iconResId = ResourceIds2.secondFeatureIcon,
                titleResId = StringResources.secondFeatureTitle,
                bodyResId = StringResources.secondFeatureBody
            )

            UmbContentBlockLine(
                iconResId = ResourceIds2.thirdFeatureIcon,
                titleResId = StringResources.thirdFeatureTitle,
                bodyResId = StringResources.thirdFeatureBody
            )
        }
    }

    /**
     * The RowScope receiver matches row-scoped content slots such as a Material3 Button's content
     * parameter.
     */
    val lambda5: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.welcomeMatButtonText))
    }

    val lambda6 = @Composable {
        // The empty lambda means that callback does nothing when invoked.
        UmbWelcomeMat({})
    }
}
