package com.norverex.android.gui.pages

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.R

/**
 * The sign-up banner's content that FragmentPageContainerBindings names (written from it): its text,
 * its title (the sign-up action) and its icon.
 */
internal object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { Text(stringResource(R.string.signUpBannerText)) }
    val lambda2: @Composable () -> Unit = { Text(stringResource(R.string.sign_up)) }
    val lambda3: @Composable BoxScope.() -> Unit = { Icon(Icons.Default.Person, contentDescription = null) }
}
