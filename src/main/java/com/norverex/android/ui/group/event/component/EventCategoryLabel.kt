/*
 * Draws a group event type as a small icon followed by its localised name in one row, spaced 4 dp
 * apart and vertically centred. Both resources come from the type's iconResId and nameResId
 * extensions.
 */
package com.norverex.android.ui.group.event.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.gui.util.iconResId
import com.norverex.android.gui.util.nameResId

/** An event's category: its icon and name. */
@Composable
fun EventCategoryLabel(type: GroupEventType, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon's description is null because the name beside it already gives its meaning to
        // accessibility services.
        Icon(painterResource(type.iconResId), contentDescription = null, modifier = Modifier.size(16.dp))
        Text(stringResource(type.nameResId))
    }
}
