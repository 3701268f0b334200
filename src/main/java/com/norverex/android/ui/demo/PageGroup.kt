/*
 * Renders one group record at four sizes for the demo page collection: a compact tile, a medium
 * card, a large card and a wide table row. Each size takes the same Data value plus a caller
 * modifier, and builds a column or row around an Avatar keyed by the group id and optional avatar
 * URL. The private Name, Tagline and Count helpers fix single-line text styles and fades, so every
 * size shares the same typography. The stage icon appears in every size except the table row, and
 * only when the presence state is anything other than OFF.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens.Gaps
import com.norverex.android.ui.theme.AppDimens.Paddings
import com.norverex.android.ui.theme.ThemeAccessors
import icons.GroupIcons
import icons.PeekIcons
import icons.PremiumIcons
import icons.StageIcons

/**
 * Stateless singleton: each renderer reads only its Data argument and theme values, so one
 * instance can draw any number of items.
 */
object PageGroup : DemoPageCollection.PageItemRenderer<PageGroup.Data> {

    /**
     * Immutable input for every item size. avatarUrl may be null, and Avatar then receives null
     * alongside the id. SmallItem reads only id, avatarUrl, name and stageState.
     */
    data class Data(
        val id: Long,
        val avatarUrl: AvatarUrl? = null,
        val name: String,
        val tagline: String,
        val memberCount: Int,
        val premium: Boolean,
        val peekable: Boolean,
        val stageState: PresenceState,
    )

    /**
     * Applies the high content alpha before the caller's modifier, so the fade wraps whatever the
     * caller adds, such as a weight or a width. The text is kept to one line in the small body
     * style.
     */
    @Composable
    private fun Count(
        text: String,
        modifier: Modifier = Modifier,
    ) = Text(
        text = text,
        modifier = Modifier.alpha(ContentAlpha.high).then(modifier),
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall,
    )

    /**
     * Full-opacity, one-line label in the medium body style. The caller's modifier is used as is,
     * so any width limit comes entirely from the caller.
     */
    @Composable
    private fun Name(
        text: String,
        modifier: Modifier = Modifier,
    ) = Text(
        text = text,
        modifier = modifier,
        maxLines = 1,
        style = MaterialTheme.typography.bodyMedium,
    )

    /**
     * Same one-line small style as Count but at medium content alpha, so the tagline reads dimmer
     * than the member count.
     */
    @Composable
    private fun Tagline(
        text: String,
        modifier: Modifier = Modifier,
    ) = Text(
        text = text,
        modifier = Modifier.alpha(ContentAlpha.medium).then(modifier),
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall,
    )

    /**
     * Compact tile: an avatar sized to the medium card width above a row of the same width holding
     * the name and, when staged, the stage icon.
     */
    @Composable
    override fun SmallItem(data: Data, modifier: Modifier) {
        /**
         * Modifier.then(modifier) is just the caller's modifier. spacedBy puts Gaps.small between
         * the avatar and the name row.
         */
        Column(
            modifier = Modifier.then(modifier),
            verticalArrangement = Arrangement.spacedBy(Gaps.small),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar(
                size = MediumCardDimens.width,
                id = data.id,
                isFemale = false,
                avatarUrl = data.avatarUrl,
            )
            // Fixing the row to the avatar's width keeps the name from growing wider than the
            // picture above it.
            Row(
                modifier = Modifier.width(MediumCardDimens.width),
                horizontalArrangement = Arrangement.spacedBy(Gaps.tiny),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the name whatever width remains after the icon and the tiny gap
                // are measured. For example, a 100-unit row with a 10-unit icon and a 2-unit gap
                // leaves 88 for the name. A longer name is clipped to one line rather than pushing
                // the icon out.
                Name(
                    text = data.name,
                    modifier = Modifier.weight(1f),
                )
                // Any state other than OFF shows the icon. OFF drops both the icon and its gap, so
                // the name then spans the whole row.
                if (data.stageState != PresenceState.OFF) {
                    Icon(
                        imageVector = StageIcons.vector(ThemeAccessors.secondaryShape),
                        contentDescription = "",
                        modifier = Modifier.size(Paddings.medium),
                    )
                }
            }
        }
    }

    /**
     * Medium card: a larger avatar, then the name and tagline stacked at the avatar's width, then
     * a stats row.
     */
    @Composable
    override fun MediumItem(data: Data, modifier: Modifier) {
        Column(
            modifier = Modifier.then(modifier),
            verticalArrangement = Arrangement.spacedBy(Gaps.small),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar(
                size = LargeCardDimens.width,
                id = data.id,
                isFemale = false,
                avatarUrl = data.avatarUrl,
            )
            // This inner Column has no spacing, so the name and tagline sit flush. The outer
            // Gaps.small separates this block from the avatar and the stats row.
            Column {
                Name(
                    text = data.name,
                    modifier = Modifier.width(LargeCardDimens.width),
                )
                Tagline(
                    text = data.tagline,
                    modifier = Modifier.width(LargeCardDimens.width),
                )
            }
            // Stats row at the avatar's width, in order: group icon, member count, premium icon,
            // peek icon and the optional stage icon.
            Row(
                modifier = Modifier.width(LargeCardDimens.width),
                horizontalArrangement = Arrangement.spacedBy(Gaps.tiny),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = GroupIcons.vector(ThemeAccessors.secondaryShape),
                    contentDescription = "",
                    modifier = Modifier.size(Paddings.medium),
                )
                // The weighted count fills the space between the group icon and the trailing
                // icons, which pushes those icons to the row's end edge.
                Count(
                    text = data.memberCount.toString(),
                    modifier = Modifier.weight(1f),
                )
                Icon(
                    imageVector = PremiumIcons.vector(ThemeAccessors.secondaryShape),
                    contentDescription = "",
                    modifier = Modifier.size(Paddings.medium),
                )
                Icon(
                    imageVector = PeekIcons.vector(ThemeAccessors.secondaryShape),
                    contentDescription = "",
                    modifier = Modifier.size(Paddings.medium),
                )
                // Same presence check as SmallItem.
                if (data.stageState != PresenceState.OFF) {
                    Icon(
                        imageVector = StageIcons.vector(ThemeAccessors.secondaryShape),
                        contentDescription = "",
                        modifier = Modifier.size(Paddings.medium),
                    )
                }
            }
        }
    }

    /**
     * Large card: an avatar at the minimum demo width, then a row that splits text on the left
     * from counts and icons on the right.
     */
    @Composable
    override fun LargeItem(data: Data, modifier: Modifier) {
        Column(
            modifier = Modifier.then(modifier),
            verticalArrangement = Arrangement.spacedBy(Gaps.small),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar(
                size = DemoWidthLimits.minWidth,
                id = data.id,
                isFemale = false,
                avatarUrl = data.avatarUrl,
            )
            // Gaps.small, rather than Gaps.tiny, separates the text column from the icon column.
            Row(
                modifier = Modifier.width(DemoWidthLimits.minWidth),
                horizontalArrangement = Arrangement.spacedBy(Gaps.small),
            ) {
                // Weighted, so it gets the width left after the unweighted right column is
                // measured at its natural size. The name and tagline then fill that share.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    Name(
                        text = data.name,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Tagline(
                        text = data.tagline,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // This unweighted column sizes itself to its wider row. Each row is aligned End,
                // so the narrower row still lines up on the right edge.
                Column {
                    Row(
                        modifier = Modifier.align(Alignment.End),
                        horizontalArrangement = Arrangement.spacedBy(Gaps.tiny),
                    ) {
                        // wrapContentWidth keeps the count at its text width, so the group icon
                        // sits directly after the number.
                        Count(
                            text = data.memberCount.toString(),
                            modifier = Modifier.wrapContentWidth(),
                        )
                        Icon(
                            imageVector = GroupIcons.vector(ThemeAccessors.secondaryShape),
                            contentDescription = "",
                            modifier = Modifier.size(Paddings.medium),
                        )
                    }
                    Row(
                        modifier = Modifier.align(Alignment.End),
                        horizontalArrangement = Arrangement.spacedBy(Gaps.tiny),
                    ) {
                        Icon(
                            imageVector = PremiumIcons.vector(ThemeAccessors.secondaryShape),
                            contentDescription = "",
                            modifier = Modifier.size(Paddings.medium),
                        )
                        Icon(
                            imageVector = PeekIcons.vector(ThemeAccessors.secondaryShape),
                            contentDescription = "",
                            modifier = Modifier.size(Paddings.medium),
                        )
                        // Presence check repeated for the large layout.
                        if (data.stageState != PresenceState.OFF) {
                            Icon(
                                imageVector = StageIcons.vector(ThemeAccessors.secondaryShape),
                                contentDescription = "",
                                modifier = Modifier.size(Paddings.medium),
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Table row: a fixed-width row with a square avatar on the left and a text block on the right.
     */
    @Composable
    override fun TableItem(data: Data, modifier: Modifier) {
        // The width comes before the caller's modifier, so a width inside the caller's modifier
        // cannot override DemoSheetSizes.maxWidth. wrapContentHeight lets the row take its
        // children's height.
        Row(
            modifier = Modifier.width(DemoSheetSizes.maxWidth).wrapContentHeight().then(modifier),
            horizontalArrangement = Arrangement.spacedBy(Gaps.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar's size is reused below as the text column's height, so the text block is
            // as tall as the avatar.
            Avatar(
                size = DemoSheetSizes.minWidth,
                id = data.id,
                isFemale = false,
                avatarUrl = data.avatarUrl,
            )
            // This weighted box takes all the width left after the avatar and the Gaps.medium gap.
            BoxWithConstraints(
                modifier = Modifier.weight(1f),
            ) {
                val maxW = maxWidth

                // The fixed height matches the avatar. Name, tagline and the stats row stack from
                // the top inside it without spacing.
                Column(
                    modifier = Modifier.height(DemoSheetSizes.minWidth),
                ) {
                    Name(
                        text = data.name,
                    )
                    Tagline(
                        text = data.tagline,
                    )
                    // Only the group icon and the count appear here. This layout shows no premium,
                    // peek or stage icons.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Gaps.small),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = GroupIcons.vector(ThemeAccessors.secondaryShape),
                            contentDescription = "",
                            modifier = Modifier.size(Paddings.medium),
                        )
                        // Weight lets the count take the rest of the row. Its single line clips if
                        // the width runs out.
                        Count(
                            text = data.memberCount.toString(),
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}
