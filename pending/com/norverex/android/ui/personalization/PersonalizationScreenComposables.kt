/*
 * Holds ready-made composable lambdas that draw fixed content: button labels and a label read from
 * string resources, four text fields, a switch and a card. Each text field, the switch and the
 * card is given a full-width modifier and empty callbacks, so nothing here reacts to input. The
 * text fields build their state flows inside the lambda, so each call gets its own flows and none
 * are shared between lambdas.
 */
package com.norverex.android.ui.personalization

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import kotlinx.coroutines.flow.MutableStateFlow

internal object PersonalizationScreenComposables {
  /**
   * Takes a RowScope receiver so it fits the content slot of a row-based button such as Material's
   * Button; the other two button lambdas follow the same shape.
   */
  val primaryButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(StringResources.primaryButtonText))
  }

  val secondaryButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(StringResources.secondaryButtonText))
  }

  val tertiaryButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(StringResources.tertiaryButtonText))
  }

  /**
   * No receiver here, unlike the button lambdas, so it suits plain content slots.
   */
  val fourthTextLambda: @Composable (() -> Unit) = {
    Text(text = stringResource(StringResources.labelText))
  }

  /**
   * Starts with empty text marked invalid; the same setup as the next lambda.
   */
  val textFieldLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationTextField(
        textStateFlow = MutableStateFlow(""),
        isValidStateFlow = MutableStateFlow(false),
        onTextChanged = {},
        fillMaxSize = Modifier.fillMaxWidth())
  }

  val textFieldTwoLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationTextField(
        textStateFlow = MutableStateFlow(""),
        isValidStateFlow = MutableStateFlow(false),
        onTextChanged = {},
        fillMaxSize = Modifier.fillMaxWidth())
  }

  /**
   * Differs from the two lambdas above only in starting as valid.
   */
  val textFieldThreeLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationTextField(
        textStateFlow = MutableStateFlow(""),
        isValidStateFlow = MutableStateFlow(true),
        onTextChanged = {},
        fillMaxSize = Modifier.fillMaxWidth())
  }

  /**
   * Pre-filled with "A_new_user" yet still marked invalid.
   */
  val newUserTextLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationTextField(
        textStateFlow = MutableStateFlow("A_new_user"),
        isValidStateFlow = MutableStateFlow(false),
        onTextChanged = {},
        fillMaxSize = Modifier.fillMaxWidth())
  }

  val switchLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationSwitch(
        onSwitchChanged = {}, fillMaxSize = Modifier.fillMaxWidth())
  }

  val emptyContentLambda: @Composable (() -> Unit) = {
    com.norverex.android.ui.personalization.PersonalizationCard(
        onClick = {}, fillMaxSize = Modifier.fillMaxWidth())
  }
}
