/*
 * Supplies the title and navigation icon lambdas for the member search view, resolving strings at
 * composition time.
 */
package com.norverex.android.ui.group.members

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.ModifierUtils
import o.d_2

object MemberListSearchComposables {
    /**
     * The trailing comma after the text argument is allowed in Kotlin and changes nothing.
     */
    val searchTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.searchMembersText),
        )
    }

    /**
     * Matches subtitleIcon in MemberListComposables: same vector, description and
     * ModifierUtils.iconModifier modifier.
     */
    val searchSubtitleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = d_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(StringResources.navigationIconDescription),
            modifier = ModifierUtils.iconModifier(Modifier)
        )
    }
}
