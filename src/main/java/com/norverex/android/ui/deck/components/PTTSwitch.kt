/*
 * Builds the deck's push-to-talk button, which drives a PttController from press and double-tap
 * gestures. A press enables the controller and sets PRESSED. On release it disables it and falls
 * back to LOCKED or OFF, depending on the controller's locked flag at that moment. A double tap
 * flips that flag by setting LOCKED or OFF and reports the new lock to the caller. The button is
 * drawn in its accent colours while the controller is pressed or locked.
 */
package com.norverex.android.ui.deck.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.deck.PttController
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.ui.deck.DeckStyle

/**
 * The deck's push-to-talk switch: held down, the mic row talks (PRESSED) until it is let go; a
 * double tap locks it on (LOCKED) or, when locked, turns it off. The lock goes to [onPressChange].
 */
@Composable
fun PTTSwitch(
    primaryLabel: String,
    secondaryLabel: String,
    @DrawableRes microphoneImage: Int,
    progressStyle: DeckStyle,
    onPressChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PttController,
) {
    // Reading both state values during composition makes any state change from the controller
    // recolour the button.
    val on = viewModel.pressedState.value || viewModel.lockedState.value
    val colors = progressStyle.colors
    Column(
        modifier = modifier
            .fillMaxHeight()
            .background(if (on) colors.accentColor else colors.buttonContainerColor, progressStyle.dimens.switchShape)
            .pointerInput(viewModel) {
                // detectTapGestures calls onPress for every press, including each press of a
                // double tap, so both handlers run in the same gesture.
                detectTapGestures(
                    onDoubleTap = {
                        val locked = !viewModel.lockedState.value
                        onPressChange(locked)
                        viewModel.setState(if (locked) PttState.LOCKED else PttState.OFF)
                    },
                    onPress = {
                        viewModel.setEnabled(true)
                        viewModel.setState(PttState.PRESSED)
                        tryAwaitRelease()
                        viewModel.setEnabled(false)
                        viewModel.setState(if (viewModel.lockedState.value) PttState.LOCKED else PttState.OFF)
                    },
                )
            }
            .padding(progressStyle.dimens.displayPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The icon and both labels share one colour, swapped together with the background.
        val contentColor = if (on) colors.displayContentColor else colors.buttonContentColor
        Icon(
            painter = painterResource(microphoneImage),
            contentDescription = null,
            modifier = Modifier.size(progressStyle.dimens.displayIconSize),
            tint = contentColor,
        )
        // Both labels are cut to one line with an ellipsis, so long text cannot change the
        // button's height.
        Text(primaryLabel, color = contentColor, style = progressStyle.textStyles.buttonStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(secondaryLabel, color = contentColor, style = progressStyle.textStyles.displaySecondaryStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
