/*
 * Draws a vertical list of radio rows, one per offered server option, and reports each tap to the
 * caller. The column keeps its own selected state, so the radio mark moves at once on a tap, while
 * the callback lets the host react, for example by rebuilding other views. Labels come from string
 * resources, and the default option's label also names the environment it points at, chosen by a
 * boolean resource.
 */
package com.norverex.android.gui.serverselection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelectionViewState
import com.norverex.android.ui.theme.AppDimens

object ServerSelectionComposables {

    @Composable
    internal fun ServerSelectionRadioColumn(
        viewState: ServerSelectionViewState,
        onServerSelected: (ServerSelection.ServerOption) -> Unit,
    ) {
        // Seeded once from viewState and, having no key, not reset when a later viewState carries
        // a different selectedOption; from then on only row taps change it.
        val selectedOption = remember {
            mutableStateOf(viewState.selectedOption)
        }

        Column(
            modifier = Modifier
                .padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
            horizontalAlignment = Alignment.Start
        ) {
            // Options are drawn in list order; the whole row is the click target, so a tap on the
            // label selects too.
            viewState.options.forEach { option ->
                Row(
                    modifier = Modifier
                        .clickable(
                            onClick = {
                                selectedOption.value = option
                                onServerSelected(option)
                            }
                        ),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With onClick null the button takes no clicks of its own and only mirrors the
                    // row's state.
                    RadioButton(
                        selected = selectedOption.value == option,
                        onClick = null,
                    )
                    val text = when (option) {
                        // The default entry also names the environment it resolves to
                        ServerOption.DEFAULT -> {
                            // For example, with default_server_is_staging set to true the label
                            // reads the default text followed by the staging text in parentheses;
                            // otherwise the live text is used.
                            val defaultType = if (booleanResource(R.bool.default_server_is_staging)) {
                                stringResource(R.string.server_option_staging)
                            } else {
                                stringResource(R.string.server_option_live)
                            }
                            stringResource(R.string.server_option_default) +
                                " ($defaultType)"
                        }
                        ServerOption.LIVE -> stringResource(R.string.server_option_live)
                        ServerOption.RC -> stringResource(R.string.server_option_rc)
                        ServerOption.STAGING -> stringResource(R.string.server_option_staging)
                        ServerOption.CUSTOM -> stringResource(R.string.server_option_custom)
                    }
                    Text(
                        text = text
                    )
                }
            }
        }
    }

}
