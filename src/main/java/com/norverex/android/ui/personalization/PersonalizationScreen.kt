/*
 * Renders the nickname personalization screen by collecting NicknameViewModel.state and picking
 * one private composable for each listed state. In the entry state the text field reads and writes
 * the view model's nickname MutableStateFlow directly, and only reads the invalid flag, so
 * validation stays in the view model and the UI just reflects it. The submit, retry and dismiss
 * buttons forward to view model methods, and the view model then moves the state on. Any state not
 * listed renders nothing.
 */
package com.norverex.android.ui.personalization

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.personalization.presentation.NicknameViewModel
import com.norverex.android.personalization.presentation.NicknameViewModel.ScreenState
import com.norverex.android.ui.theme.AppDimens.Gaps
import com.norverex.android.ui.theme.AppDimens.Spacings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Fixed vertical gap between the title and the nickname field.
 */
private val spacerHeight = 48.dp

@Composable
private fun PersonalizationContent(
    nickname: MutableStateFlow<String>,
    nicknameInvalid: StateFlow<Boolean>,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding is chained before verticalScroll, so the inset stays around the scroll viewport
    // instead of scrolling away. The caller's modifier is chained after verticalScroll, so it
    // applies to the scrolled content.
    Column(
        modifier = Modifier
            .padding(
                horizontal = Spacings.medium,
                vertical = Spacings.large,
            )
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The form only edits the nickname flow and has no submit callback, so the button below is
        // the only way to submit.
        PersonalizationForm(
            nickname = nickname,
            nicknameInvalid = nicknameInvalid,
        )

        Button(
            modifier = Modifier.fillMaxWidth(),
            onClick = onSubmit,
            content = { Text(stringResource(StringResources.personalizationSubmit)) },
        )
    }
}

/**
 * Shown for FATAL_ERROR. It offers no retry, only a dismiss button wired to onDismiss.
 */
@Composable
private fun PersonalizationError(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringResources.personalizationErrorText),
            )
            Button(
                onClick = onDismiss,
                content = { Text(stringResource(StringResources.errorAcknowledge)) },
            )
        }
    }
}

/**
 * Collecting both flows with collectAsState recomposes the form on every change. A keystroke
 * writes into nickname, and the new value comes back as nicknameText on the next recomposition.
 */
@Composable
private fun PersonalizationForm(
    nickname: MutableStateFlow<String>,
    nicknameInvalid: StateFlow<Boolean>,
) {
    val nicknameText by nickname.collectAsState()
    val nicknameInvalidNow by nicknameInvalid.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacings.medium),
        verticalArrangement = Arrangement.spacedBy(Gaps.small),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(ResourceIds2.personalizationImage),
            contentDescription = null,
        )

        Text(
            text = stringResource(StringResources.personalizationTitle),
            style = MaterialTheme.typography.titleLarge,
        )

        Spacer(modifier = Modifier.height(spacerHeight))

        // isError and the supporting text both follow nicknameInvalidNow, so the red field and the
        // message appear and clear together. When the flag is false, the supportingText lambda
        // emits nothing. singleLine keeps Enter from inserting line breaks.
        TextField(
            modifier = Modifier.fillMaxWidth(),
            value = nicknameText,
            onValueChange = { nickname.value = it },
            placeholder = { Text(stringResource(StringResources.nicknamePlaceholder)) },
            supportingText = {
                if (nicknameInvalidNow) {
                    // Allowed nickname length bounds
                    Text(
                        text = stringResource(StringResources.nicknameLengthError, 2, 50),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            },
            isError = nicknameInvalidNow,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Done,
            ),
            singleLine = true,
            maxLines = 1,
        )

        // The hint is dimmed with a medium alpha so it reads as secondary to the field.
        Text(
            text = stringResource(StringResources.personalizationHint),
            modifier = Modifier.alpha(ContentAlpha.medium),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Shown while SAVING. It has no controls, so the user can only wait until the view model changes
 * state.
 */
@Composable
private fun PersonalizationLoading(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Shown for WEB_ERROR. Unlike the error screen, its button calls onRetry, which the screen wires
 * to the view model's reset.
 */
@Composable
private fun PersonalizationRetry(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringResources.personalizationRetryText),
            )
            Button(
                onClick = onRetry,
                content = { Text(stringResource(StringResources.retryButton)) },
            )
        }
    }
}

/**
 * This is the only public entry point. It needs the view model whose state, nickname and
 * nicknameInvalid flows drive every branch below.
 */
@Composable
fun PersonalizationScreen(
    viewModel: NicknameViewModel,
    modifier: Modifier = Modifier,
) {
    // fillMaxSize comes first, so each state fills the screen by default. The caller's modifier is
    // added after it and can still constrain the size.
    val screenModifier = Modifier
        .fillMaxSize()
        .then(modifier)

    val screenState by viewModel.state.collectAsState()

    // The else branch draws nothing for any ScreenState not matched above, so those states leave
    // the screen blank.
    when (screenState) {
        // Method references hand the view model's own functions to the buttons, so a click calls
        // straight into the view model.
        ScreenState.ENTRY -> PersonalizationContent(
            nickname = viewModel.nickname,
            nicknameInvalid = viewModel.nicknameInvalid,
            onSubmit = viewModel::submitNickname,
            modifier = screenModifier,
        )

        ScreenState.FATAL_ERROR -> PersonalizationError(
            onDismiss = viewModel::onErrorDismissed,
            modifier = screenModifier,
        )

        ScreenState.WEB_ERROR -> PersonalizationRetry(
            onRetry = viewModel::onReset,
            modifier = screenModifier,
        )

        ScreenState.SAVING -> PersonalizationLoading(
            modifier = screenModifier,
        )

        else -> Unit
    }
}
