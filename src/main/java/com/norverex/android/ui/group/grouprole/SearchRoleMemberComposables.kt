/*
 * Supplies singleton composable lambdas for the role-member search screen: a title text, a back
 * icon with a mirroredOnRtl modifier, and a list item that shows a loading spinner.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.mirroredOnRtl
import o.SearchBackIcon

object SearchRoleMemberComposables {

    val textLambda: @Composable () -> Unit = {
        Text(stringResource(StringResources.searchRoleMemberTitle))
    }

    /**
     * The content description uses its own string rather than the title string.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = SearchBackIcon.get(ThemeAccessors.icons()),
            contentDescription = stringResource(StringResources.searchRoleMemberIconDescription),
            modifier = Modifier.mirroredOnRtl(),
        )
    }

    // Loading indicator shown as a list item
    val listItemLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Box's content runs in BoxScope, which provides align; fillMaxWidth on the Box gives
            // it the full row width, so Center places the spinner in the middle of the row instead
            // of in a box that only wraps it.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}
