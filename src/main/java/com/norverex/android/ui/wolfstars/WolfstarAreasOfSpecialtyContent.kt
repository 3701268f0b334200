/*
 * Shows a full-width card with a specialty icon beside a label and a text line listing the entry's
 * talents. getTalent turns the integer codes in talentList into localized labels and joins them
 * with the listSeparator resource. The card uses CardDefaults colors unless the caller passes its
 * own, as WolfStarContainer does.
 */
package com.norverex.android.ui.wolfstars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.base.model.wolfstars.SubscriberProfileWolfstarEntry
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import icons.specialtyIcon
import kotlin.collections.joinToString

@Composable
fun WolfstarAreasOfSpecialtyContent(wolfStarData: SubscriberProfileWolfstarEntry, colors: CardColors = CardDefaults.cardColors()) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.medium),
        colors = colors,
    ) {
        Row(
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services skip the icon, so the label
            // text beside it carries the meaning.
            Icon(appIcons.specialtyIcon, contentDescription = null)
            // weight(1f) gives the column all the row width left after the icon, so a long talent
            // list wraps inside the card instead of pushing past it.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(StringResources.wolfstarTalentsLabel),
                    style = MaterialTheme.typography.bodyLarge
                )
                // Medium alpha dims the talent list against the full-strength label above it.
                Text(
                    text = getTalent(wolfStarData.talentList),
                    modifier = Modifier
                        .alpha(ContentAlpha.medium),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

// Maps talent codes 1..8 to their labels; unknown codes are skipped.
@Composable
private fun getTalent(list: List<Int>): String {
    // fold is inline, so stringResource can be called in its lambda. Input order and duplicates
    // are kept: [3, 1, 3, 9] yields the labels for 3, 1 and 3, and 9 is dropped.
    val list = list.fold(ArrayList<String>()) { acc, talent ->
        when (talent) {
            1 -> acc.add(stringResource(StringResources.wolfstarTalent1))
            2 -> acc.add(stringResource(StringResources.wolfstarTalent2))
            3 -> acc.add(stringResource(StringResources.wolfstarTalent3))
            4 -> acc.add(stringResource(StringResources.wolfstarTalent4))
            5 -> acc.add(stringResource(StringResources.wolfstarTalent5))
            6 -> acc.add(stringResource(StringResources.wolfstarTalent6))
            7 -> acc.add(stringResource(StringResources.wolfstarTalent7))
            8 -> acc.add(stringResource(StringResources.wolfstarTalent8))
        }
        // The Boolean from add is discarded, and the same list goes on to the next element.
        acc
    }
    // An empty or all-unknown list gives an empty string. With a ", " separator, labels A and B
    // give "A, B".
    return list.joinToString(stringResource(StringResources.listSeparator))
}
