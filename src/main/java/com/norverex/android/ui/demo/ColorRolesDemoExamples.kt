package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors

/*
 * The sample components that the colour roles preview (ColorRolesDemo) places in its rows, with
 * the labels of the demo's lambda pieces beside them. None of them acts on a click.
 */

@Composable
internal fun PreviewDemoTitle() = Text(stringResource(StringResources.demoTitle))

@Composable
internal fun BackIcon() = Icon(o.BackIcon.get(ThemeAccessors.secondaryShape), contentDescription = null)

@Composable
internal fun RowScope.TopAppBarActions() = TopAppBarLambda.Content(this)

// The cards' top row: the three button emphases.
@Composable
internal fun CardTopRowFirstExample() = Button(onClick = {}) { Text("Filled Button") }

@Composable
internal fun CardTopRowSecondExample() = OutlinedButton(onClick = {}) { Text("Outlined Button") }

@Composable
internal fun CardTopRowThirdExample() = TextButton(onClick = {}) { Text("Text Button") }

// The cards' bottom row: selection controls, then a slider.
@Composable
internal fun CardBottomRowFirstExample() = Checkbox(checked = true, onCheckedChange = {})

@Composable
internal fun CardBottomRowSecondExample() = RadioButton(selected = true, onClick = {})

@Composable
internal fun CardBottomRowThirdExample() = Switch(checked = true, onCheckedChange = {})

@Composable
internal fun CardBottomRowFourthExample() = Switch(checked = false, onCheckedChange = {})

@Composable
internal fun CardBottomRowFifthExample() = Slider(value = 0.3f, onValueChange = {}, modifier = Modifier.width(200.dp))

// Primary: the floating action buttons.
@Composable
internal fun LazyItemScope.PrimaryRoleFirstExample() = FabTextItemLambda.Content(this)

@Composable
internal fun PrimaryRoleSecondExample() = FloatingActionButton(onClick = {}) { PrimaryIconLambda.Content() }

@Composable
internal fun PrimaryRoleThirdExample() = ExtendedFloatingActionButton(
    text = { EditTextLambda.Content() },
    icon = { SecondaryIconLambda.Content() },
    onClick = {},
)

// Secondary: the chips' label, then a tonal button.
@Composable
internal fun SecondaryRoleLeadingExample() = Text("Filter chips:")

@Composable
internal fun SecondaryRoleFirstExample() = Text("Tonal button:")

@Composable
internal fun SecondaryRoleSecondExample() = FilledTonalButton(onClick = {}) { Text("Visit site") }

// Error: a badge, and the text field's supporting text.
@Composable
internal fun LazyItemScope.ErrorRoleFirstExample() = StandardErrorBadgeLambda40.render(this)

@Composable
internal fun ErrorRoleSecondExample() = Badge { BadgeTextLambda38.render(this) }

@Composable
internal fun ErrorSupportingText() = PasswordTooShortLambda41.render()

// Outline: the outlined text field's parts.
@Composable
internal fun OutlinePlaceholder() = Text("Important boundaries")

@Composable
internal fun OutlineLeadingIcon() = PrimaryIconLambda.Content()

@Composable
internal fun OutlineTrailingIcon() = SecondaryIconLambda.Content()

@Composable
internal fun OutlineSupportingText() = Text("such as a text field outline")

// Inverse: the snackbar's text and action.
@Composable
internal fun InverseSnackbarText() = Text("Snackbar uses Inverse Colours")

@Composable
internal fun InverseSnackbarAction() = TextButton(onClick = {}) { TextButtonLambda42.render(this) }
