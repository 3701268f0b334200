/*
 * Renders a scrollable screen that demonstrates Material 3 color roles. A Scaffold with a pinned
 * TopAppBar hosts a LazyColumn whose items are the primary, secondary, error, tertiary, surface
 * and outline sections, opened and closed by notes about the top and bottom bars. PreviewDemo is
 * the entry point. Each section is a PreviewDemoItemScope extension added through contentItem,
 * which builds that scope from the lazy item scope and an 8dp-spaced Column so sections can use
 * its paddedModifier and padding. The text fields and filter chips built here have no-op
 * callbacks, so their displayed state never changes; onBack is the only caller-supplied action.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import filters.ChatFilter
import com.norverex.android.ui.util.AnnotatedClickableDefaults
import com.norverex.android.ui.util.AnnotatedClickableText
import com.norverex.android.ui.util.EmphasisDefaults
import com.norverex.android.ui.util.addClickable

/**
 * Closing list item; its text points down at the bottom navigation bar, so it only reads correctly
 * while it stays the last contentItem in PreviewDemo.
 */
@Composable
internal fun PreviewDemoItemScope.BottomNavBarContent() {
    Text(text = "This is Bottom Navigation Bar 👇", modifier = paddedModifier)
}

@Composable
private fun PreviewDemoItemScope.ErrorRole() {
    Title("Error Role")
    Text(
        text = "Use error roles to communicate error states, such as an incorrect password entered into a text field.",
        modifier = paddedModifier,
    )
    // The row fills the width and applies padding as content padding rather than as a modifier, so
    // items scroll edge to edge while the first and last are still inset.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = padding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            ErrorRoleFirstExample()
        }
        item {
            ErrorRoleSecondExample()
        }
    }
    // The value is a fixed string of four repeated symbols and onValueChange ignores input, so the
    // field always shows the same masked-looking text; isError = true forces the error colors and
    // the error supporting text regardless of content.
    TextField(
        value = "*️⃣".repeat(4),
        onValueChange = {},
        modifier = paddedModifier,
        supportingText = { ErrorSupportingText() },
        isError = true,
    )
    // The container and content colors are taken from errorContainer and onErrorContainer, so the
    // card shows the paired error roles rather than the default card colors.
    Card(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ),
    ) {
        // The Card's content column has no spacing of its own, so these spacers give the text
        // vertical breathing room above and below.
        Spacer(Modifier.height(8.dp))
        // The label binds paddedModifier to this section's PreviewDemoItemScope receiver
        // explicitly, since the Card lambda adds its own content scope as a closer implicit
        // receiver.
        Text(
            "Error is an example of a static color (it doesn't change even in dynamic color schemes). Error color roles are made static by default with any dynamic color scheme.",
            modifier = this@ErrorRole.paddedModifier,
        )
        Spacer(Modifier.height(8.dp))
    }
}


@Composable
internal fun PreviewDemoItemScope.OutlineRole() {
    Title("Outline Role")
    Text(text = "There are two outline colors to be used against surface", modifier = paddedModifier)
    Text(text = "Outline –", modifier = paddedModifier)
    // An empty value with a no-op onValueChange keeps the field permanently empty, which is what
    // keeps the placeholder visible next to the leading and trailing icons in outline colors.
    OutlinedTextField(
        value = "",
        onValueChange = {},
        modifier = paddedModifier,
        placeholder = { OutlinePlaceholder() },
        leadingIcon = { OutlineLeadingIcon() },
        trailingIcon = { OutlineTrailingIcon() },
        supportingText = { OutlineSupportingText() },
    )
    Text(text = "Outline variant –", modifier = paddedModifier)
    Text(text = "Decorative elements, such as dividers ↘️", modifier = paddedModifier)
    // The divider stands in for the outline variant example described by the two texts above it.
    HorizontalDivider(modifier = paddedModifier)
}

/**
 * Entry composable for the demo screen; onBack defaults to doing nothing and is wired only to the
 * navigation icon.
 */
@Composable
fun PreviewDemo(
    onBack: () -> Unit = {},
) {
    // The same behaviour object is handed to both the Scaffold's nestedScroll and the TopAppBar,
    // so list scroll events reach the bar and drive the color change mentioned in
    // TopAppBarContent.
    val topAppBarScrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        modifier = Modifier.nestedScroll(topAppBarScrollBehaviour.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = { PreviewDemoTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        BackIcon()
                    }
                },
                actions = {
                    TopAppBarActions()
                },
                scrollBehavior = topAppBarScrollBehaviour,
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        LazyColumn(contentPadding = innerPadding) {
            // Each section is added as one lazy item, so a whole section is composed and scrolled
            // as a single unit; the order here is the on-screen order.
            contentItem {
                TopAppBarContent()
            }
            contentItem {
                PrimaryRole()
            }
            contentItem {
                SecondaryRole()
            }
            contentItem {
                ErrorRole()
            }
            contentItem {
                TertiaryRole()
            }
            contentItem {
                SurfaceRole()
            }
            contentItem {
                OutlineRole()
            }
            contentItem {
                BottomNavBarContent()
            }
        }
    }
}

@Composable
private fun PreviewDemoItemScope.PrimaryRole() {
    // Local composable shared by the two cards below, so the same example rows and link appear
    // once on surfaceContainer and once on primaryContainer for comparison; the content slot is
    // placed after them, followed by an 8dp spacer.
    @Composable
    fun CardContent(content: @Composable () -> Unit) {
        Spacer(Modifier.height(8.dp))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = padding,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            item {
                CardTopRowFirstExample()
            }
            item {
                CardTopRowSecondExample()
            }
            item {
                CardTopRowThirdExample()
            }
        }
        // Second row of examples, holding five items, laid out the same way as the three-item row
        // above.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = padding,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            item {
                CardBottomRowFirstExample()
            }
            item {
                CardBottomRowSecondExample()
            }
            item {
                CardBottomRowThirdExample()
            }
            item {
                CardBottomRowFourthExample()
            }
            item {
                CardBottomRowFifthExample()
            }
        }
        // The URL string is given both as the substring to mark in the AnnotatedString and to
        // urlAnnotation, so those two arguments must match the URL inside the sentence.
        AnnotatedClickableText(
            AnnotatedString("This is an example of a clickable link: https://m3.material.io/")
                .addClickable("https://m3.material.io/", AnnotatedClickableDefaults.urlAnnotation("https://m3.material.io/")),
            paddedModifier,
        )
        // size rather than height, but in this column only the 16dp height separates the link from
        // the slot content.
        Spacer(Modifier.size(16.dp))
        content()
        Spacer(Modifier.height(8.dp))
    }

    // Local helper that renders a card's caption in labelSmall with the section padding.
    @Composable
    fun InfoText(text: String) {
        Text(
            text = text,
            modifier = paddedModifier,
            style = MaterialTheme.typography.labelSmall,
        )
    }

    Title("Primary Role")
    Text(
        text = "Use primary roles for the most prominent components across the UI, such as the FAB, high-emphasis buttons, and active states.",
        modifier = paddedModifier,
    )
    // First card uses surfaceContainer with onSurface, giving a neutral baseline before the
    // primaryContainer card that follows.
    Card(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        CardContent {
            InfoText("Surface Container")
        }
    }
    Card(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
    ) {
        CardContent {
            InfoText(
                "Primary Container Color – Note: it has not been completely understood what Container colours are used for, this is assuming valid in larger areas like Cards.",
            )
        }
    }
    // spacedBy with Alignment.End keeps the 8dp gaps and pushes the items to the end of the row
    // when they fit; if they overflow, the row scrolls.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = padding,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            PrimaryRoleFirstExample()
        }
        item {
            PrimaryRoleSecondExample()
        }
        item {
            PrimaryRoleThirdExample()
        }
    }
}

@Composable
private fun PreviewDemoItemScope.SecondaryRole() {
    Title("Secondary Role")
    Text("Use secondary roles for less prominent components in the UI such as filter chips.", modifier = paddedModifier)
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = padding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            SecondaryRoleLeadingExample()
        }
        // One chip per ChatFilter entry, in declaration order; only index 0 is selected, and the
        // no-op onClick keeps it that way. chip.text is used as a string resource id.
        ChatFilter.entries.forEachIndexed { idx, chip ->
            item {
                FilterChip(
                    selected = idx == 0,
                    onClick = {},
                    label = {
                        Text(
                            text = stringResource(chip.text),
                        )
                    },
                )
            }
        }
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = padding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            SecondaryRoleFirstExample()
        }
        item {
            SecondaryRoleSecondExample()
        }
    }
    // Colors come from secondaryContainer and onSecondaryContainer so the note is shown in the
    // role it describes.
    Card(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        ),
    ) {
        Spacer(Modifier.height(8.dp))
        Text(
            "Note the current screen highlighted in the Bottom Navigation also falls under this Role, using Secondary Container",
            modifier = this@SecondaryRole.paddedModifier,
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Shows the surface, surface-container ladder and inverse roles in one section.
 */
@Composable
internal fun PreviewDemoItemScope.SurfaceRole() {
    @Composable
    fun SurfaceContainer(containerColor: Color, text: String) {
        // paddedModifier is applied to the Surface and again to the Text inside it, so the caption
        // is inset from the colored band as well as the band from the screen.
        Surface(
            modifier = paddedModifier.fillMaxWidth(),
            color = containerColor,
        ) {
            Text(
                text = text,
                modifier = paddedModifier,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    Title("Surface Role")
    Text(
        text = "Use surface roles for more neutral backgrounds, and container colors for components like cards, sheets, and dialogs.",
        modifier = paddedModifier,
    )
    // An outlined card on plain surface, so the surface color is still visible against the list
    // background and the two text lines can be compared side by side.
    OutlinedCard(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Spacer(Modifier.height(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "On surface – Text and icons against any surface color", modifier = this@SurfaceRole.paddedModifier)
            // Only the second line is wrapped in EmphasisDefaults.defaultMedium, which is the one
            // difference between it and the first line in this card.
            EmphasisDefaults.defaultMedium {
                Text(text = "On surface variant – Lower-emphasis color for text and icons against any surface color", modifier = this@SurfaceRole.paddedModifier)
            }
        }
        Spacer(Modifier.height(8.dp))
    }
    // The five containers are listed from lowest to highest so the steps between adjacent
    // container colors can be compared.
    SurfaceContainer(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest, text = "Surface container lowest – Lowest-emphasis container color")
    SurfaceContainer(containerColor = MaterialTheme.colorScheme.surfaceContainerLow, text = "Surface container low – Low-emphasis container color")
    SurfaceContainer(containerColor = MaterialTheme.colorScheme.surfaceContainer, text = "Surface container – Default container color")
    SurfaceContainer(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh, text = "Surface container high – High-emphasis container color")
    SurfaceContainer(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest, text = "Surface container highest – Highest-emphasis container color")

    Text(
        text = "Inverse roles are applied selectively to components to achieve colors that are the reverse of those in the surrounding UI, creating a contrasting effect.",
        modifier = paddedModifier,
    )
    // Snackbar is used without color overrides, so it takes its default inverse surface colors,
    // which is what illustrates the inverse roles.
    Snackbar(
        modifier = paddedModifier,
        action = { InverseSnackbarAction() },
    ) {
        InverseSnackbarText()
    }
}

@Composable
private fun PreviewDemoItemScope.TertiaryRole() {
    Title("Tertiary Role")
    Text(
        text = "Use tertiary roles for contrasting accents that balance primary and secondary colors or bring heightened attention to an element such as an input field.",
        modifier = paddedModifier,
    )
    // Colors come from tertiaryContainer and onTertiaryContainer, matching the section's subject.
    Card(
        modifier = paddedModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            contentColor = MaterialTheme.colorScheme.onTertiaryContainer,
        ),
    ) {
        Spacer(Modifier.height(8.dp))
        Text(
            text = "The tertiary color roles can be applied at the designer's discretion. They're intended to support broader color expression.",
            modifier = this@TertiaryRole.paddedModifier,
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Section heading; the 24dp top padding is added on top of paddedModifier to separate each section
 * from the previous one, and the text uses the primary color with titleLarge.
 */
@Composable
private fun PreviewDemoItemScope.Title(text: String) {
    Text(
        text = text,
        modifier = paddedModifier
            .padding(top = 24.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * First list item; its texts describe the pinned bar above and its color change when the list
 * scrolls under it.
 */
@Composable
private fun PreviewDemoItemScope.TopAppBarContent() {
    Text(
        text = "👆 This is pinned TopAppBar.",
        modifier = paddedModifier,
    )
    Text(
        text = "When scrolled, the colour will change.",
        modifier = paddedModifier,
    )
}

/**
 * Adds a list item whose content is laid out in a column with 8dp spacing,
 * exposing both the item scope and the column scope to [content].
 */
private fun LazyListScope.contentItem(content: @Composable PreviewDemoItemScope.() -> Unit) {
    // this@item is the LazyItemScope and this is the Column's scope; both are packed into a
    // PreviewDemoItemScope so section code can reach item-level and column-level APIs through one
    // receiver, and every direct child of a section gets the 8dp spacing.
    item {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            content(PreviewDemoItemScope(this@item, this))
        }
    }
}
