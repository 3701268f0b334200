package com.norverex.android.ui.component.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.ui.theme.AppDimens

/**
 * The bottom sheet action button, this built on top of [BottomSheetActionButtonContent]
 * @param onClick Callback for when the button is clicked
 * @param icon The button icon
 * @param label The button label
 * @param modifier The button [Modifier]
 */
@Composable
fun BottomSheetActionButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier
) {
    // The label doubles as the icon's content description, so the icon is announced with the same
    // text that is shown beneath it.
    BottomSheetActionButtonContent(
        onClick = onClick,
        content = {
            Icon(
                imageVector = icon,
                contentDescription = label
            )
        },
        label = label,
        modifier = modifier
    )
}

/**
 * The internal bottom sheet action button that takes a content [Composable] to allow for different styles
 * of button contents.
 * @param onClick Callback for when the button is clicked
 * @param content The button custom content
 * @param label The button label
 * @param modifier The button [Modifier]
 */
@Composable
private fun BottomSheetActionButtonContent(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // The content colour comes from LocalContentColor rather than the text-button default, so the
    // icon and label take the colour of the surrounding sheet.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.textButtonColors(
            contentColor = LocalContentColor.current
        ),
        contentPadding = PaddingValues(
            horizontal = AppDimens.Spacings.small,
            vertical = AppDimens.Spacings.medium
        )
    ) {
        // The icon sits above the label with a small gap, both centred on the button's width.
        Column(
            modifier = Modifier.wrapContentWidth(),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
            // Long labels wrap to at most two centred lines, and anything beyond that ends in an
            // ellipsis.
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
