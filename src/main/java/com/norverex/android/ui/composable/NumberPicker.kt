/*
 * Provides an integer picker built as a row with a decrement button, a digits-only text field and
 * an increment button. Button taps, typed digits, focus loss and vertical drags on the field each
 * pass a candidate number to the local clampAndUpdate. That function keeps the number inside
 * min..max, reports it to onValueChange when it differs from the last reported value, and rewrites
 * the field text. The buttons compute from the value parameter, so the caller must pass each
 * reported number back as value for repeated taps to keep moving.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.input.KeyboardType

import com.norverex.android.R
import com.norverex.android.gui.util.pxToDips
import com.norverex.android.gui.util.formatWithLocale
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.util.thenIf

import icons.Add
import icons.Remove

@Composable
fun NumberPicker(
    value: Int,
    min: Int,
    max: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    step: Int = 1,
    enabled: Boolean = true,
    allowDrag: Boolean = true,
    color: Color = LocalContentColor.current,
    textStyle: TextStyle = LocalTextStyle.current
) {
    // This is a plain local rather than state, so it restarts at value on every recomposition. It
    // lets several clampAndUpdate calls before the next recomposition, such as a burst of drag
    // events, build on each other instead of on the stale value.
    var lastValue = value
    // Remembered without a key, so value seeds the text only on first composition. After that, the
    // text changes only through typing and through clampAndUpdate.
    var text by remember { mutableStateOf(TextFieldValue(value.formatWithLocale())) }
    // Buttons disable at the bounds; for example, value equal to min greys out and disables the
    // minus button.
    val enabledDec = enabled && value > min
    val enabledInc = enabled && value < max

    // Every input path funnels through here. The candidate is pulled to the nearer bound when it
    // falls outside min..max.
    fun clampAndUpdate(newValue: Int) {
        val clamped = when {
            newValue < min -> min
            newValue > max -> max
            else -> newValue
        }
        // Clamping to an equal value does not call onValueChange, so holding at a bound does not
        // call onValueChange.
        if (lastValue != clamped) {
            onValueChange(clamped)
        }
        // Puts the clamped value back into the field, e.g. with max 100, leaving "150" in the
        // field reports 100 and the field shows 100.
        if (text.text != clamped.toString()) {
            text = text.copy(text = clamped.formatWithLocale())
        }
        // Recorded after reporting, so a later call in the same composition compares against the
        // number just sent rather than the original value.
        lastValue = clamped
    }
    // Layout direction is forced to left-to-right so the minus button stays on the left and the
    // plus button on the right, even under a right-to-left locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {

            // Works from value, not lastValue. With value 5, min 0 and step 10, the candidate -5
            // is clamped to 0.
            IconButton(
                onClick = { if (enabledDec) clampAndUpdate(value - step) },
                modifier = Modifier
                    .wrapContentSize()
                    .alpha(if (enabledDec) ContentAlpha.high else ContentAlpha.disabled),
                enabled = enabledDec
            ) {
                Icon(
                    imageVector = appIcons.Remove,
                    contentDescription = stringResource(R.string.change_value),
                    tint = color
                )
            }

            // Captured here for the Done keyboard action, whose clearFocus call triggers the
            // focus-loss handling on the field.
            val focusManager = LocalFocusManager.current
            val interactionSource = remember { MutableInteractionSource() }
            val isDragged by interactionSource.collectIsDraggedAsState()
            // Shares interactionSource with the scrollable below, so the text turns primary only
            // while a drag is in progress. When not dragging, Unspecified lets the style colour,
            // or else the content colour, take over.
            val highlightColor = if (isDragged) MaterialTheme.colorScheme.primary else Color.Unspecified
            // Non-digits are stripped, so a minus sign cannot be typed. Empty text, digits
            // beyond Int range, or numbers below min report nothing until focus is lost.
            BasicTextField(
                value = text,
                onValueChange = {
                    text = it.copy(text = it.text.filter { it.isDigit() })
                    text.text.toIntOrNull()?.takeIf { it >= min }?.let { clampAndUpdate(it) }
                },
                modifier = Modifier
                    .widthIn(min = 32.dp)
                    .heightIn(min = 32.dp, max = Dp.Infinity)
                    .onFocusChanged {
                        // Runs when the field loses focus, including through Done, and turns
                        // whatever text is left into an in-range value.
                        if (!it.isFocused) {
                            val current = text.text
                            if (current.isEmpty()) {
                                clampAndUpdate(min)
                            } else {
                                val parsed = current.toIntOrNull()
                                when {
                                    // toIntOrNull returns null for digit strings too long for Int,
                                    // such as eleven nines, so overflowing input falls back to
                                    // min.
                                    parsed == null -> clampAndUpdate(min)
                                    parsed < min -> clampAndUpdate(min)
                                    // Typing already clamps numbers above max. This branch covers
                                    // text that reached the field another way and is still above
                                    // max when focus leaves.
                                    parsed > max -> clampAndUpdate(max)
                                    else -> clampAndUpdate(parsed)
                                }
                            }
                        }
                    }
                    .thenIf(
                        enabled && allowDrag,
                        Modifier.scrollable(
                            // Vertical drag distance in dp moves the value by that many units
                            state = rememberScrollableState { delta ->
                                val intVal = delta.pxToDips().toInt()
                                // The converted drag distance is truncated toward zero, so 2.7
                                // moves the value by 2, and step plays no part. A positive delta
                                // lowers the value and a negative one raises it, each starting
                                // from lastValue so consecutive events accumulate.
                                clampAndUpdate(lastValue - intVal)
                                // The whole delta is reported as consumed even when its fractional
                                // part was dropped. Very small movements therefore change nothing
                                // and are not carried over to the next event.
                                delta
                            },
                            orientation = Orientation.Vertical,
                            interactionSource = interactionSource
                        )
                    ),
                enabled = enabled,
                readOnly = false,
                textStyle = textStyle.copy(
                    color = highlightColor
                        .takeOrElse { textStyle.color.takeOrElse { LocalContentColor.current } }
                        .copy(alpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled),
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                maxLines = 1,
                cursorBrush = SolidColor(LocalContentColor.current.copy(alpha = LocalContentAlpha.current))
            )

            // Adds step to value. With value 98, max 100 and step 5, the candidate 103 is clamped
            // to 100, and the button disables once the caller passes 100 back.
            IconButton(
                onClick = { if (enabledInc) clampAndUpdate(value + step) },
                modifier = Modifier
                    .wrapContentSize()
                    .alpha(if (enabledInc) ContentAlpha.high else ContentAlpha.disabled),
                enabled = enabledInc
            ) {
                Icon(
                    imageVector = appIcons.Add,
                    contentDescription = stringResource(R.string.change_value),
                    tint = color
                )
            }
        }
    }
}
