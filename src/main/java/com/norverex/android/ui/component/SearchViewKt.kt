/*
 * A search text field that shows its own copy of the query, reports each edit to the caller and
 * takes on new text the caller passes in. Typing and the clear button both update the local state
 * first, then call onSearchTermChange with it. The search keyboard action only hides the soft
 * keyboard and calls nothing else.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.norverex.android.R

/**
 * Each call to onSearchTermChange passes the field's whole TextFieldValue, including the
 * selection, so the caller can pass it back unchanged as searchTerm.
 */
@Composable
fun SearchView(
    searchTerm: TextFieldValue,
    onSearchTermChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.search_palring)
        )
    }
) {

    // Seeded from searchTerm; the field displays this copy. A new text passed in (a reset, say)
    // replaces it, while the caller's echo of the typed text leaves it and its cursor as they are.
    val term = remember { mutableStateOf(searchTerm) }
    // The effect is keyed on the text alone, so it restarts only when the caller's text changes; a
    // change to the selection alone does nothing.
    LaunchedEffect(searchTerm.text) {
        // For example, if the user types "ab" and the caller passes "ab" back, nothing is
        // replaced; if the caller then passes "", term becomes "".
        if (searchTerm.text != term.value.text) term.value = searchTerm
    }
    // This can be null, which is why onSearch uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The field reads term rather than searchTerm, so new text from the caller reaches it only
    // through the effect above, after a further recomposition.
    OutlinedTextField(
        value = term.value,
        onValueChange = { newFilterText ->
            term.value = newFilterText
            onSearchTermChange(term.value)
        },
        label = label,
        modifier = modifier,
        enabled = true,
        textStyle = MaterialTheme.typography.bodyLarge,
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = stringResource(id = R.string.search_magnifying_glass)
            )
        },
        trailingIcon = {
            if (searchTerm != TextFieldValue("")) {
                // Visibility follows the caller's searchTerm, not term, so after a click the
                // button goes away only once the caller passes back the empty value.
                IconButton(
                    onClick = {
                        term.value = TextFieldValue("")
                        onSearchTermChange(term.value)
                    }
                ) {
                    // At 20.dp this icon is drawn smaller than the leading search icon, which
                    // keeps its default size.
                    Icon(
                        modifier = Modifier.size(20.dp),
                        imageVector = Icons.Rounded.Close,
                        contentDescription = stringResource(id = R.string.search_clear_search)
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search
        ),
        // Hide the soft keyboard when the search action is triggered
        keyboardActions = KeyboardActions(
            onSearch = { keyboardController?.hide() }
        ),
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent
        ),
    )
}
