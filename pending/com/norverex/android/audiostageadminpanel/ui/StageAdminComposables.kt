/*
 * Holds prebuilt composable lambdas for an audio stage admin screen. One shows the stage
 * description text, four draw role icons built from the theme's secondary shape, and three are
 * lazy-grid item bodies that centre a circular progress indicator in a Box. Because they are vals
 * on an object, each lambda is created once and the same instance is handed to every caller; none
 * shares state or needs a call order.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.iconStyle
import icons.AdminIcons
import icons.LurkerIcons
import icons.ModeratorIcons
import icons.stageAddAssignedUser

/**
 * Composable lambdas shared by the stage admin screen.
 */
object StageAdminComposables {

    /**
     * The text is resolved through stringResource during composition, so it follows the current
     * resource configuration.
     */
    val lambda_1: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.audio_stage_description))
    }

    /**
     * Each icon lambda passes ThemeAccessors.secondaryShape to its icon builder.
     */
    val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = ModeratorIcons.front(ThemeAccessors.secondaryShape),
            contentDescription = ""
        )
    }

    /**
     * stageAddAssignedUser is called as a top-level function but takes the same argument as the
     * front builders.
     */
    val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = stageAddAssignedUser(ThemeAccessors.secondaryShape),
            contentDescription = null
        )
    }

    /**
     * Only this icon adds Modifier.iconStyle().
     */
    val lambda_4: @Composable () -> Unit = {
        Icon(
            imageVector = AdminIcons.front(ThemeAccessors.secondaryShape),
            contentDescription = null,
            modifier = Modifier.iconStyle(),
        )
    }

    val lambda_5: @Composable () -> Unit = {
        Icon(
            imageVector = LurkerIcons.front(ThemeAccessors.secondaryShape),
            contentDescription = null
        )
    }

    // Centred loading indicator shown as a grid item
    val lambda_6: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier.f(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * Same content as lambda_6 but a separate lambda instance.
     */
    val lambda_7: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier.f(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * Also matches lambda_6 as its own instance.
     */
    val lambda_8: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier.f(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
