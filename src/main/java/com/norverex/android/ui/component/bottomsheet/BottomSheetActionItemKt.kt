package com.norverex.android.ui.component.bottomsheet

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The bottom sheet action item, this built on top of [BottomSheetActionItemContent]
 * @param onClick Callback for when the action item is clicked
 * @param icon The item leading icon
 * @param label The button label
 * @param modifier The button [Modifier]
 * @param contentPadding The button [PaddingValues]
 * @param checked Whether the menu item is checked
 */
@Composable
fun BottomSheetActionItem(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    checked: Boolean = false
) {
    // The label is reused as the leading icon's content description, so the icon and the text
    // describe the item with the same words.
    BottomSheetActionItemContent(
        onClick = onClick,
        leadingIcon = {
            Icon(
                imageVector = icon,
                contentDescription = label
            )
        },
        label = label,
        modifier = modifier,
        contentPadding = contentPadding,
        checked = checked
    )
}

/**
 * The internal bottom sheet action item that takes a content [Composable] to allow for different styles
 * of action item contents.
 * @param onClick Callback for when the item is clicked
 * @param leadingIcon The item leading icon
 * @param label The button label
 * @param modifier The button [Modifier]
 * @param contentPadding The button [PaddingValues]
 * @param checked Whether the menu item is checked
 */
@Composable
private fun BottomSheetActionItemContent(
    onClick: () -> Unit,
    leadingIcon: @Composable () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    checked: Boolean = false
) {
    // The label is limited to one line. The check icon appears only when checked is true and has
    // no description, so it is treated as decorative. The padding defaults to zero rather than the
    // menu item's own default, so callers must pass any inset they want.
    DropdownMenuItem(
        text = { Text(text = label, maxLines = 1) },
        onClick = onClick,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = if (checked) {
            { Icon(imageVector = Icons.Default.Check, contentDescription = null) }
        } else null,
        contentPadding = contentPadding
    )
}
