/*
 * Holds the group category button's content as one shared composable lambda.
 */
package com.norverex.android.ui.groupcategory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.R

internal object GroupCategorySingletons {

    /**
     * Kept in an object, so every button gets the same lambda instance; it reads its label from a
     * string resource.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.group_category_button))
    }

}
