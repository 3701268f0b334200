package com.norverex.android.ui.composable

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.verifiedIcon

/** A contactable's privilege badge before its name: the verified mark for a privileged one (staff or volunteer flag), else none. */
@Composable
fun PrivilegeIcons(privileges: Int, modifier: Modifier = Modifier) {
    if (SubscriberUtils.isPrivileged(privileges)) {
        Icon(verifiedIcon(ThemeAccessors.secondaryShape), null, modifier.size(AppDimens.IconSizes.small))
    }
}
