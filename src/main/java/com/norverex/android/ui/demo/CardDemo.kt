/*
 * Shows a demo column of Material 3 cards: a default Card, an OutlinedCard, then one Card per
 * listed container color role. Content builds one shared card modifier and one label padding
 * modifier and hands both to drawCard for every role. drawCard takes the role's colorPair and uses
 * its color and contentColor as the card's container and content colors.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfThemeColor as ThemeColor
import com.norverex.android.ui.theme.colorPair

object CardDemo {

    @Composable
    private fun drawCard(
        modifier: Modifier,
        contentModifier: Modifier,
        role: ThemeColor.ColorRole
    ) {
        // Both card colors come from this one pair, so the text uses the pair's contentColor over
        // its color.
        val colorPair = role.colorPair
        Card(
            modifier = modifier,
            colors =  CardDefaults.cardColors(
                containerColor = colorPair.color,
                contentColor = colorPair.contentColor
            )
        ) {
            Text("Card: ${role.name.splitCamelCase()}", modifier = contentModifier)
        }
    }

    @Composable
    fun Content(
        modifier: Modifier = Modifier
    ) {
        // All six cards share this modifier, so each fills the width at the same height,
        // DemoDimensions.SpecSizes.iconSize.
        val cardModifier = Modifier
            .fillMaxWidth()
            .height(DemoDimensions.SpecSizes.iconSize)
        // The padding goes on the Text, not the card, so it insets each label within its card.
        val contentModifier = Modifier.padding(AppDimens.Spacings.small)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            Card(modifier = cardModifier) { Text("Standard Card", modifier = contentModifier) }
            OutlinedCard(modifier = cardModifier) { Text("Outlined Card", modifier = contentModifier) }
            listOf(
                ThemeColor.ColorRole.PrimaryContainer,
                ThemeColor.ColorRole.SecondaryContainer,
                ThemeColor.ColorRole.TertiaryContainer,
                ThemeColor.ColorRole.ErrorContainer,
                ).forEach { role ->
                drawCard(cardModifier, contentModifier, role)
            }
        }
    }
}
