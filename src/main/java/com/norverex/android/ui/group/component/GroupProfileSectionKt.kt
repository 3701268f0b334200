/*
 * Provides a section container and a section title for group profile screens. GroupProfileSection
 * stacks its content vertically, aligned to the top start, on a tinted, rounded background that is
 * inset horizontally by the medium spacing. GroupProfileSectionTitle is a plain Text with the same
 * horizontal inset.
 */
package com.norverex.android.ui.group.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.AppDimens

@Composable
internal fun GroupProfileSection(content: @Composable () -> Unit) {
    // Padding comes before background, so the inset works as an outer margin and the tint stops
    // short of the edges. The wrapper lambda drops the ColumnScope receiver, so content cannot use
    // ColumnScope modifiers.
    Column(
        modifier = Modifier
            .padding(
                horizontal = AppDimens.Spacings.medium
            )
            .background(
                color = MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.CornerRadii.thin),
                shape = MaterialTheme.shapes.small
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = { content() }
    )
}

@Composable
internal fun GroupProfileSectionTitle(title: String) {
    // These paddings add up to medium on the left, right and top, and small on the bottom, so the
    // title sits closer to what follows it.
    Text(
        modifier = Modifier
            .padding(horizontal = AppDimens.Spacings.medium)
            .padding(top = AppDimens.Spacings.medium)
            .padding(bottom = AppDimens.Spacings.small),
        text = title
    )
}
