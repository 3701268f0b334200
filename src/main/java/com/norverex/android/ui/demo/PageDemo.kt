/*
 * Builds a demo screen: a Scaffold whose top app bar holds a back action, a button that calls the
 * caller's subscriber-sheet callback, and a language menu, above a scrolling column of demo
 * entries. PageDemo creates one scroll behavior that the bar and the list share through nested
 * scrolling, and passes the Scaffold's inner padding to PageContent. LanguagePicker keeps its own
 * open flag, so nothing outside it can open or close the menu.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors.secondaryShape
import com.norverex.android.util.UiHelper
import icons.selectedMark

/**
 * Button that toggles a dropdown listing the available languages; the default language is marked.
 */
@Composable
private fun LanguagePicker() {
    // Remembered across recompositions, so the menu stays open while the bar redraws; the flag
    // goes back to false if LanguagePicker leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // Toggling instead of setting true lets a second tap on the button close a menu that is
    // already open.
    IconButton(
        onClick = { expanded = !expanded },
    ) {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = null,
        )
    }

    // The DropdownMenu is anchored to this Box; statusBarsPadding pads the anchor by the status
    // bar inset, which changes where the popup is placed.
    Box(
        modifier = Modifier.statusBarsPadding(),
    ) {
        // A tap outside or the back key clears the flag; the only other ways to close the menu are
        // an item click or another tap on the button.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // One item per language that getAll returns, in that order; an empty list gives an
            // empty menu, and clicking any item only closes the menu.
            LanguageRegistry.getAll().forEach { expandableLanguage ->
                DropdownMenuItem(
                    text = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The mark depends on equality with DEFAULT, so if no entry matches,
                            // no entry is marked.
                            val isDefault = expandableLanguage == LanguageRegistry.DEFAULT
                            if (isDefault) {
                                // Uses the same size as the Spacer below; changing one size
                                // without the other breaks the alignment of the names.
                                Icon(
                                    imageVector = secondaryShape.selectedMark,
                                    contentDescription = stringResource(StringResources.selected_language),
                                    modifier = Modifier.size(AppDimens.Paddings.large),
                                )
                            } else {
                                // Keeps the names aligned with the marked entry
                                Spacer(
                                    modifier = Modifier.size(AppDimens.Paddings.large),
                                )
                            }
                            Text(
                                text = expandableLanguage.displayName,
                            )
                        }
                    },
                    onClick = { expanded = false },
                )
            }
        }
    }
}

@Composable
private fun PageContent(modifier: Modifier = Modifier) {
    // The caller's modifier is chained after fillMaxSize, so the Scaffold padding applies inside
    // the full-size bounds; the top content padding adds space before the first item and scrolls
    // with the list.
    LazyColumn(
        modifier = Modifier.fillMaxSize().then(modifier),
        contentPadding = PaddingValues(top = AppDimens.Spacings.medium),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each element of previewFields is called as composable content in its own lazy item, so
        // only elements near the viewport are composed.
        items(DemoData.previewFields) { demo ->
            demo()
        }
    }
}

/**
 * The opt-in is needed because TopAppBar and its scroll behaviors are experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PageDemo(
    closeAction: () -> Unit,
    openSubscriberBottomSheet: () -> Unit,
) {
    // The pinned behavior keeps the bar in place but tracks list scrolling, so the bar's look can
    // change once content scrolls beneath it.
    val topAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // The nestedScroll connection passes the LazyColumn's scroll events to the bar's behavior;
    // without it the bar never reacts. Because the content insets are zero, paddingValues holds
    // only the space the top bar takes and no system bar insets.
    Scaffold(
        modifier = Modifier.nestedScroll(topAppBarScrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Page demo")
                },
                navigationIcon = {
                    IconButton(
                        onClick = closeAction,
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                actions = {
                    IconButton(
                        onClick = { openSubscriberBottomSheet() },
                    ) {
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = null,
                        )
                    }
                    LanguagePicker()
                },
                scrollBehavior = topAppBarScrollBehavior,
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        PageContent(modifier = Modifier.padding(paddingValues))
    }
}
