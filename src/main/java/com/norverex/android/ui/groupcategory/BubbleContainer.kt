/*
 * Shows a category picker screen that lays out a grid of image cards from a flow of view states
 * and reports card taps and the Continue press back to the caller through callbacks. The screen
 * only collects the list and forwards ids; whether a card shows as selected comes from the
 * isSelected flag in each emitted view state, so the caller must emit a new list for a tap to show
 * up. Each card draws its image, then a tinted overlay, then centred text, and adds a check icon
 * when selected.
 */
package com.norverex.android.ui.groupcategory

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.groupcategory.presentation.GroupCategoryViewState
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import icons.checkCircle
import kotlinx.coroutines.flow.Flow

/**
 * Renders one tappable card whose content sits in a Box, so the image, the text column and the
 * optional check icon are stacked in that order, with later children drawn on top.
 */
@Composable
private fun CategoryImageAndName(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    title: String,
    subtitle: String,
    categoryId: Int,
    isSelected: Boolean,
    onClick: (Int) -> Unit
) {
    // The Int overload gives corners at 10 percent of the card's shorter side, so the corners grow
    // with the card.
    val shape = RoundedCornerShape(10)

    // The clip comes before clickable and background, so both the ripple and the fill keep the
    // rounded shape; widthIn caps the card at the same width the grid uses as its minimum column
    // size.
    Box(
        modifier = modifier
            .widthIn(max = GroupCategoryDimens.maxWidth)
            .clip(shape)
            .clickable { onClick(categoryId) }
            .background(GroupCategoryDimens.colors.color),
        contentAlignment = Alignment.Center,
    ) {
        CompositionLocalProvider(LocalContentColor provides GroupCategoryDimens.colors.contentColor) {
            // Falls back to a placeholder image when the category has no image
            val imageRes = if (!imageUrl.isNullOrEmpty()) imageUrl else "https://content.example/test/hub/img_placeholder.jpg"

            UrlImageByUrl(
                url = imageRes,
                contentDescription = "category_image",
                modifier = Modifier
                    .drawWithContent {
                        drawContent()
                        // The overlay is drawn after the image using the card's own background
                        // colour, so it always covers the photo: 66 percent opacity when selected
                        // and 35 percent otherwise, which darkens a selected card and keeps the
                        // text readable.
                        drawRect(color = GroupCategoryDimens.colors.color.copy(alpha = if (isSelected) 0.66f else 0.35f))
                    }
                    .aspectRatio(16f / 9f),
            )
            // The text column is drawn after the image, so it sits over the picture rather than
            // below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = AppDimens.Spacings.medium),
                verticalArrangement = Arrangement.spacedBy(GroupCategoryDimens.spacing),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(horizontal = AppDimens.Spacings.medium),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // The icon is aligned to the bottom end corner of the Box, not placed inside the text
            // column.
            if (isSelected) {
                GroupCategoryCircularCheckbox(Modifier.align(Alignment.BottomEnd))
            }
        }
    }
}

@Composable
private fun GroupCategoryCircularCheckbox(
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, so its alignment takes effect and the padding then
    // insets the icon from the card's corner.
    Icon(
        modifier = Modifier
            .then(modifier)
            .padding(AppDimens.Spacings.medium),
        imageVector = appIcons.checkCircle,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * Hosts the title, the subtitle, the category grid and a Continue button; taps are forwarded
 * through onCategorySelected and the chosen id through continueClicked.
 */
@Composable
fun GroupCategoryScreen(
    categoryListFlow: Flow<List<GroupCategoryViewState>>,
    backEnabled: Boolean = false,
    onCategorySelected: (Int) -> Unit,
    continueClicked: (Int) -> Unit
) {
    // When backEnabled is false the handler is inactive and system back behaves as usual.
    BackHandler(backEnabled) {
        // Back presses are consumed without further action
    }

    // Starts with an empty list, so the grid is blank and Continue is disabled until the flow's
    // first emission.
    val categoriesState by categoryListFlow.collectAsState(emptyList())

    Scaffold (
        modifier = Modifier
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = AppDimens.Spacings.small, vertical = AppDimens.Spacings.medium)
                .padding(padding),
        ) {
            Text(
                text = stringResource(StringResources.groupCategoryTitle),
                modifier = Modifier.padding(AppDimens.Spacings.small),
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                text = stringResource(StringResources.groupCategorySubtitle),
                modifier = Modifier.padding(AppDimens.Spacings.small),
                style = MaterialTheme.typography.bodyLarge,
            )

            val categoryList = categoriesState
            // Holds the id of the last tapped card, starting at 0, which is only read by the
            // Continue fallback.
            var selectedIndex by remember { mutableStateOf(0) }
            // Continue is only enabled once at least one category is selected
            val isOnClick = categoryList.any { it.isSelected }

            // Keyed on the callback, so each card gets the same lambda across recompositions
            // unless the caller passes a new onCategorySelected.
            val onCategoryClick = remember(onCategorySelected) {
                { id: Int ->
                    selectedIndex = id
                    onCategorySelected(id)
                }
            }
            // Keyed on continueClicked and the current list. The lambda sends the id of the
            // category marked selected in the view state, falling back to the last clicked id.
            val onContinue = remember(continueClicked, categoryList) {
                {
                    // For example, with cards 3 and 7 where only 7 is flagged selected, this sends
                    // 7 even if 3 was the last card tapped.
                    continueClicked(categoryList.firstOrNull { it.isSelected }?.categoryId ?: selectedIndex)
                }
            }

            // Adaptive columns fit as many cards as allow each at least the card's max width; a
            // screen 2.5 times that width gets 2 columns. The weight gives the grid whatever
            // height is left after the texts and the button.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = GroupCategoryDimens.maxWidth),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(AppDimens.Spacings.small),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keys must be unique per categoryId, because the lazy grid rejects duplicate
                // keys; stable keys also keep each card's state tied to its category when the list
                // changes.
                items(
                    items = categoryList,
                    key = { it.categoryId },
                ) { item ->
                    CategoryImageAndName(
                        imageUrl = item.categoryImage,
                        title = item.categoryName,
                        subtitle = item.description,
                        categoryId = item.categoryId,
                        isSelected = item.isSelected,
                        onClick = onCategoryClick,
                    )
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = AppDimens.Spacings.small),
                contentAlignment = Alignment.Center
            ) {
                // Enabled only while some item in the current list is flagged selected, so the
                // fallback id in onContinue is normally not reached from the button.
                Button(
                    onClick = onContinue,
                    enabled = isOnClick,
                    content = GroupCategorySingletons.buttonContent
                )
            }
        }
    }
}
