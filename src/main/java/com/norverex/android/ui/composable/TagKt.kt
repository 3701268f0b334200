/*
 * Draws one small uppercase label chip for a user, based on either a group-role view state or an
 * integer of bit flags. The public tag function checks the role state first. Otherwise it tests
 * flag masks in a fixed order and shows at most one chip through one of the private show
 * functions. Each show function resolves a string resource and a theme colour pair. It then calls
 * either colouredTag, which wraps a plain Color into a brush, or pillTag directly with a Brush.
 * pillTag draws the final rounded row with a single line of text.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import com.norverex.android.StringResources
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.ui.component.GroupRoleTag
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.tag
import com.norverex.android.ui.theme.tagColors

/**
 * Adapts a solid container colour to pillTag's Brush parameter. The text style default repeats
 * pillTag's default, so callers that omit it get the same label style either way.
 */
@Composable
private fun colouredTag(
    name: String,
    containerColorLong: Color,
    contentColorLong: Color,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.tag.label,
) {
    // SolidColor turns the single colour into a Brush, so solid-colour tags and brush tags share
    // one drawing path.
    val color: Brush = SolidColor(containerColorLong)
    pillTag(
        name,
        color,
        contentColorLong,
        modifier,
        textStyle,
    )
}

@Composable
private fun pillTag(
    name: String,
    backgroundBrush: Brush,
    contentColor: Color,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.tag.label,
) {
    // RoundedCornerShape(50) means 50 percent corners, so the ends are fully round at any height.
    // The clip comes before background so the fill is cut to that shape. The caller's modifier
    // follows both, so padding it adds insets the text inside the coloured pill rather than
    // outside it.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(backgroundBrush)
            .then(modifier),
    ) {
        // Uppercasing uses the current locale list, so locale-specific case rules apply.
        // TextDirection.Content takes the direction from the label's own characters.
        // alignByBaseline is available because this Text sits inside a Row scope.
        Text(
            text = name.toUpperCase(LocaleList.current),
            modifier = Modifier.padding(horizontal = AppDimens.Spacings.small).alignByBaseline(),
            color = contentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle.copy(textDirection = TextDirection.Content),
        )
    }
}

/**
 * When groupRoleViewTag is non-null it wins outright, and flags and shouldShow are not read.
 * shouldShow affects only the bot branch.
 */
@Composable
public fun tag(
    flags: Int,
    modifier: Modifier = Modifier,
    groupRoleViewTag: GroupRoleTagViewState? = null,
    shouldShow: Boolean = true,
    isCompact: Boolean = false,
) {
    // The caller's modifier goes on this wrapping Box, while each show function is called with its
    // default modifier. Caller sizing or padding therefore wraps the chip from outside and never
    // reaches pillTag.
    @Composable
    fun boxedTag(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
        Box(modifier = modifier) {
            content()
        }
    }

    if (groupRoleViewTag != null) {
        GroupRoleTag(groupRoleViewTag, modifier)
    } else {
        // The first matching flag decides which tag is shown.
        when {
            // If this mask is set but shouldShow is false, nothing is drawn. The when has already
            // matched, so lower-priority flags are not tried. Example: flags = 0x4001000 with
            // shouldShow false shows no tag, not the staff tag.
            flags and 0x4000000 != 0 -> if (shouldShow) boxedTag(modifier) { showBotTag() }
            // Example: flags = 0x1200 has both 0x1000 and 0x200 set. This branch matches first, so
            // only the staff tag appears and the volunteer check is never reached.
            flags and 0x1000 != 0 -> boxedTag(modifier) { showStaffTag() }
            flags and 0x20000000 != 0 -> boxedTag(modifier) { showEntertainerTag() }
            flags and 0x200 != 0 -> boxedTag(modifier) { showVolunteerTag() }
            flags and 0x800000 != 0 -> boxedTag(modifier) { showAgentTag() }
            flags and 0x200000 != 0 -> boxedTag(modifier) { showWolfStarProTag() }
            flags and 0x10000000 != 0 -> boxedTag(modifier) { showWolfStarTag() }
            flags and 0x80 != 0 -> boxedTag(modifier) { showRank1Tag() }
            flags and 0x40 != 0 -> boxedTag(modifier) { showEliteClub1Tag() }
            flags and 0x20000 != 0 -> boxedTag(modifier) { showEliteClub2Tag() }
            flags and 0x400000 != 0 -> boxedTag(modifier) { showEliteClub3Tag() }
            flags and 0x10 != 0 -> boxedTag(modifier) { showSelectClub1Tag() }
            flags and 0x400 != 0 -> boxedTag(modifier) { showSelectClub2Tag() }
            // If no listed mask is set, including flags = 0, the when matches nothing and no UI is
            // emitted.
            flags and 0x40000 != 0 -> boxedTag(modifier) { showContentCreatorTag() }
        }
    }
}

/**
 * The show functions differ only in string resource, colour pair and helper. Those going through
 * colouredTag pass a Color background, and those calling pillTag directly pass a Brush.
 */
@Composable
private fun showStaffTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.staff),
        MaterialTheme.colorScheme.tagColors.staffBackground,
        MaterialTheme.colorScheme.tagColors.staffText,
        modifier,
    )
}

@Composable
private fun showAgentTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.agent),
        MaterialTheme.colorScheme.tagColors.agentBackground,
        MaterialTheme.colorScheme.tagColors.agentText,
        modifier,
    )
}

/**
 * Both select club variants use the same label text and differ only in theme colours. Which one
 * appears depends on whether 0x10 or 0x400 matched first.
 */
@Composable
private fun showSelectClub1Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.select_club),
        MaterialTheme.colorScheme.tagColors.selectClub1Background,
        MaterialTheme.colorScheme.tagColors.selectClub1Text,
        modifier,
    )
}

@Composable
private fun showSelectClub2Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.select_club),
        MaterialTheme.colorScheme.tagColors.selectClub2Background,
        MaterialTheme.colorScheme.tagColors.selectClub2Text,
        modifier,
    )
}

/**
 * The three elite club variants share one label. Mask 0x40 is checked before 0x20000 and 0x400000,
 * so it wins when several are set.
 */
@Composable
private fun showEliteClub1Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.elite_club),
        MaterialTheme.colorScheme.tagColors.eliteClub1Background,
        MaterialTheme.colorScheme.tagColors.eliteClub1Text,
        modifier,
    )
}

@Composable
private fun showEliteClub2Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.elite_club),
        MaterialTheme.colorScheme.tagColors.eliteClub2Background,
        MaterialTheme.colorScheme.tagColors.eliteClub2Text,
        modifier,
    )
}

@Composable
private fun showEliteClub3Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.elite_club),
        MaterialTheme.colorScheme.tagColors.eliteClub3Background,
        MaterialTheme.colorScheme.tagColors.eliteClub3Text,
        modifier,
    )
}

/**
 * Reached only when the bot mask is set and shouldShow is true.
 */
@Composable
private fun showBotTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.bot),
        MaterialTheme.colorScheme.tagColors.botBackground,
        MaterialTheme.colorScheme.tagColors.botText,
        modifier,
    )
}

@Composable
private fun showVolunteerTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.volunteer),
        MaterialTheme.colorScheme.tagColors.volunteerBackground,
        MaterialTheme.colorScheme.tagColors.volunteerText,
        modifier,
    )
}

@Composable
private fun showRank1Tag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.rank_1),
        MaterialTheme.colorScheme.tagColors.rank1Background,
        MaterialTheme.colorScheme.tagColors.rank1Text,
        modifier,
    )
}

/**
 * Checked after the 0x200000 mask, so a flags value carrying both bits shows the pro variant
 * instead of this one.
 */
@Composable
private fun showWolfStarTag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.wolfstar),
        MaterialTheme.colorScheme.tagColors.wolfStarBackground,
        MaterialTheme.colorScheme.tagColors.wolfStarText,
        modifier,
    )
}

@Composable
private fun showWolfStarProTag(
    modifier: Modifier = Modifier,
) {
    pillTag(
        stringResource(StringResources.wolfstar_pro),
        MaterialTheme.colorScheme.tagColors.wolfStarProBackground,
        MaterialTheme.colorScheme.tagColors.wolfStarProText,
        modifier,
    )
}

/**
 * This is the last mask tested, so it is shown only when none of the earlier masks is set.
 */
@Composable
private fun showContentCreatorTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.content_creator),
        MaterialTheme.colorScheme.tagColors.contentCreatorBackground,
        MaterialTheme.colorScheme.tagColors.contentCreatorText,
        modifier,
    )
}

/**
 * Checked third, after the bot and staff masks, so either of those bits hides this tag.
 */
@Composable
private fun showEntertainerTag(
    modifier: Modifier = Modifier,
) {
    colouredTag(
        stringResource(StringResources.entertainer),
        MaterialTheme.colorScheme.tagColors.entertainerBackground,
        MaterialTheme.colorScheme.tagColors.entertainerText,
        modifier,
    )
}
