/*
 * Draws round avatars for people, wide frames for events and square images for products with
 * Compose. Each public composable shows the first source it has: a drawable resource, then an
 * image loaded from a URL, then a placeholder chosen from the id. For people, Avatar can grey the
 * image out when the user is offline, and it can place a charm or a placeholder dot at the start
 * edge. The private modifier builders set the size, aspect ratio and clip shape. pickFromList maps
 * an id to one of the ten-entry placeholder lists at the end of the file.
 */
package com.norverex.android.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.ui.theme.AppShapes
import com.norverex.android.ui.util.ColorMatrices
import com.norverex.android.ui.util.modifierIf
import com.norverex.core.constants.PresenceStatus2

/**
 * Lays out a person's avatar and an optional charm in one Box. The border, the grey offline look,
 * the clip shape and the placeholder choice all depend on isFemale, statusCode and the border
 * width.
 */
@Composable
fun Avatar(
    size: Dp,
    id: Long,
    isFemale: Boolean,
    avatarUrl: AvatarUrl?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentDescription: String? = null,
    border: BorderStroke? = null,
    clip: Boolean = true,
    charmUrl: String? = null,
    charmDescription: String? = null,
    statusCode: Int? = null,
    showPresence: Boolean = true,
    showPlaceholder: Boolean = false,
    drawableRes: Int? = null,
) {
    // If the caller gives no description, a gendered default is used, so the Box always carries a
    // description for accessibility.
    val effectiveDescription = contentDescription
        ?: if (isFemale) {
            stringResource(StringResources.femaleAvatarDescription)
        } else {
            stringResource(StringResources.maleAvatarDescription)
        }
    // Forcing left-to-right makes CenterStart put the image and the charm on the left in
    // right-to-left locales as well.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Semantics are set on the Box and the images inside pass null descriptions, so the avatar
        // is announced once, as one image. The caller's modifier is applied after the click
        // handler.
        Box(
            modifier = Modifier
                .semantics {
                    role = Role.Image
                    this.contentDescription = effectiveDescription
                }
                .then(
                    if (onClick != null) {
                        Modifier.clickable(onClick = onClick)
                    } else {
                        Modifier
                    },
                )
                .then(modifier),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The avatar is greyed out only when presence is shown and the status matches the
            // offline code.
            val greyedOut = showPresence && statusCode == PresenceStatus2.OFFLINE.code
            // This flag starts false and is remembered across recompositions. It controls whether
            // the charm is visible.
            val imageVisible = remember { mutableStateOf(false) }
            val borderWidth = border?.width ?: 0.dp
            // The image shrinks by the border on both sides, so border plus image still fill the
            // size. For example, a size of 48.dp with a 2.dp border gives 44.dp.
            val imageSize = size - 2 * borderWidth
            val avatarModifier = Modifier
                .then(
                    if (border != null) {
                        // The stroke follows the gendered shape. The female border shape is built
                        // from the outer size and the border width. The padding then insets the
                        // image so it sits inside the stroke.
                        Modifier
                            .border(
                                border,
                                if (isFemale) AppShapes.femaleAvatarBorder(size, borderWidth) else AppShapes.maleAvatar,
                            )
                            .padding(border.width)
                    } else {
                        Modifier
                    },
                )
                .modifierIf(
                    isFemale,
                    femaleAvatarModifier(Modifier, imageSize, clip),
                    maleAvatarModifier(Modifier, imageSize),
                )
                .modifierIf(greyedOut, Modifier.background(MaterialTheme.colorScheme.primary))
                .size(imageSize)
            // The offline color matrix is applied only when the avatar is greyed out. Otherwise
            // the image keeps its own colors.
            val ring: ColorFilter? = when {
                greyedOut -> ColorFilter.colorMatrix(ColorMatrices.offline)
                else -> null
            }
            // Sources are tried in order: an explicit drawable, then the URL if its path is valid,
            // then the placeholder built from the id.
            if (drawableRes != null) {
                Image(
                    painter = painterResource(drawableRes),
                    contentDescription = null,
                    modifier = Modifier.then(avatarModifier),
                    colorFilter = ring,
                )
            } else if (avatarUrl != null && avatarUrl.isPathValid) {
                // The same id always gives the same placeholder, so an avatar shown while loading
                // stays stable across screens.
                val placeholderIds = if (isFemale) femaleAvatarIds else maleAvatarIds
                val placeholderId = pickFromList(placeholderIds, id)
                AvatarImage(
                    avatarUrl,
                    imageSize,
                    null,
                    Modifier.then(avatarModifier),
                    colorFilter = ring,
                    placeholderResId = placeholderId,
                    onSuccess = { imageVisible.value = true },
                )
            } else {
                val placeholderId = pickFromList(
                    if (isFemale) femaleAvatarIds else maleAvatarIds,
                    id,
                )
                Image(
                    painter = painterResource(placeholderId),
                    contentDescription = null,
                    modifier = Modifier.then(avatarModifier),
                    colorFilter = ring,
                )
                // A local placeholder is ready at once, so the charm may show straight away.
                imageVisible.value = true
            }
            // The charm and the placeholder dot share one geometry: 40% of the image size, inset
            // by the border width. For example, an image of 44.dp gives a badge of 17.6.dp.
            if (charmUrl != null) {
                AnimatedVisibility(
                    visible = imageVisible.value,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    // If no charm description is given, an empty string is passed.
                    Charm(
                        charmUrl,
                        charmDescription ?: "",
                        Modifier
                            .padding(borderWidth)
                            .size(imageSize * 0.4f)
                            .clip(AppShapes.charm),
                    )
                }
            } else if (showPlaceholder) {
                // This empty Box draws a faded circular dot where a charm would sit.
                Box(
                    modifier = Modifier
                        .padding(borderWidth)
                        .size(imageSize * 0.4f)
                        .clip(AppShapes.charm)
                        .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = ContentAlpha.disabled), CircleShape),
                ) {}
            }
        }
    }
}

/**
 * Loads a charm image from its URL, clipped to the charm shape before the caller's modifier is
 * applied.
 */
@Composable
private fun Charm(
    url: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    val contentScale = Modifier.clip(AppShapes.charm).then(modifier)
    UrlImageByUrl(
        url = url,
        contentDescription = description,
        modifier = contentScale,
    )
}

/**
 * Shows an event image in a 16:9 frame. It uses the drawable first, then the URL, then a
 * placeholder chosen from the id. Every branch crops the image and uses the same event
 * description.
 */
@Composable
fun EventAvatar(
    size: Dp,
    id: Long,
    imageUrl: String?,
    modifier: Modifier = Modifier,
    matchHeightConstraintsFirst: Boolean = false,
    clip: Boolean = true,
    drawableRes: Int? = null,
) {
    // The frame size and clip come first, so the caller's modifier refines them rather than
    // replacing them.
    val finalModifier = avatarFrameModifier(Modifier, size, matchHeightConstraintsFirst, clip)
        .then(modifier)
    if (drawableRes != null) {
        val painter = painterResource(drawableRes)
        val contentDescription = stringResource(StringResources.eventAvatarDescription)
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.then(finalModifier),
            contentScale = ContentScale.Crop,
        )
    } else if (imageUrl != null) {
        val contentDescription = stringResource(StringResources.eventAvatarDescription)
        val contentScale = ContentScale.Crop
        UrlImageByUrl(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = Modifier.then(finalModifier),
            contentScale = contentScale,
        )
    } else {
        val painter = painterResource(pickFromList(defaultAvatarIds, id))
        val contentDescription = stringResource(StringResources.eventAvatarDescription)
        val contentScale = ContentScale.Crop
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.then(finalModifier),
            contentScale = contentScale,
        )
    }
}

/**
 * Shows the event image, or a placeholder chosen from the id, with no description and cropped to
 * whatever size the caller's modifier gives.
 */
@Composable
fun EventProfileHero(
    id: Long,
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    if (imageUrl != null) {
        UrlImageByUrl(
            url = imageUrl,
            contentDescription = null,
            modifier = Modifier.then(modifier),
            contentScale = ContentScale.Crop,
        )
    } else {
        val placeholderId = pickFromList(defaultAvatarIds, id)
        val painter = painterResource(placeholderId)
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.then(modifier),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Shows a square product image loaded from the URL. It can be dimmed with a color matrix.
 */
@Composable
fun ProductAvatar(
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    dimmed: Boolean = false,
    size: Dp = Dp.Unspecified,
    fillHeight: Boolean = false,
) {
    // This local value shadows the parameter, so the default description is used whenever the
    // caller passes null.
    val contentDescription = contentDescription
        ?: stringResource(StringResources.productAvatarDescription)
    // With an unspecified size, the image fills the width, or the height when fillHeight is true.
    // With a given size, it takes that fixed size. The 1:1 aspect ratio then makes it square,
    // matching height constraints first when fillHeight is true.
    val visible = Modifier
        .modifierIf(
            size == Dp.Unspecified,
            productFillModifier(Modifier, fillHeight),
            productSizeModifier(Modifier, size),
        )
        .aspectRatio(1f, fillHeight)
    UrlImageByUrl(
        url = imageUrl,
        contentDescription = contentDescription,
        modifier = visible.then(modifier),
        colorFilter = if (dimmed) ColorFilter.colorMatrix(ColorMatrices.dimmed) else null,
    )
}

/**
 * Builds a 16:9 frame from one side length. With matchHeightConstraintsFirst, a height of 90.dp
 * gives a width of 160.dp. Otherwise, a width of 160.dp gives a height of 90.dp. Clipping to the
 * event shape is optional.
 */
private fun avatarFrameModifier(
    modifier: Modifier,
    size: Dp,
    matchHeightConstraintsFirst: Boolean,
    clip: Boolean,
): Modifier {
    val framed = modifier.then(
        if (matchHeightConstraintsFirst) {
            Modifier.height(size).aspectRatio(1.7777778f, true)
        } else {
            Modifier.width(size).aspectRatio(1.7777778f, false)
        },
    )
    return framed.modifierIf(clip, Modifier.clip(AppShapes.eventFrame))
}

// Picks an entry by the last decimal digit of the id.
private fun pickFromList(list: List<Int>, id: Long): Int =
    list[Math.abs(id % 10).toInt()]

/**
 * Sizes the female avatar as a square. Clipping to the female shape happens only when clip is
 * true.
 */
private fun femaleAvatarModifier(modifier: Modifier, size: Dp, clip: Boolean): Modifier =
    modifier
        .size(size)
        .aspectRatio(1f)
        .modifierIf(clip, Modifier.clip(AppShapes.femaleAvatar))

/**
 * Fills the height or the width, depending on fillHeight, then clips to the product shape.
 */
private fun productFillModifier(modifier: Modifier, fillHeight: Boolean): Modifier =
    modifier
        .modifierIf(fillHeight, Modifier.fillMaxHeight(), Modifier.fillMaxWidth())
        .clip(AppShapes.product)

/**
 * Gives a fixed size clipped to the product shape.
 */
private fun productSizeModifier(modifier: Modifier, size: Dp): Modifier =
    modifier
        .size(size)
        .clip(AppShapes.product)

/**
 * Unlike the female variant, the male avatar is always clipped, whatever clip the caller passes to
 * Avatar.
 */
private fun maleAvatarModifier(modifier: Modifier, size: Dp): Modifier =
    modifier
        .size(size)
        .aspectRatio(1f)
        .clip(AppShapes.maleAvatar)

/**
 * pickFromList indexes from 0 to 9, so this list needs at least ten entries. For example, id -123
 * gives abs(-3), which is index 3, the fourth placeholder.
 */
private val femaleAvatarIds = listOf(
    ResourceIds2.femaleAvatarPlaceholder1,
    ResourceIds2.femaleAvatarPlaceholder2,
    ResourceIds2.femaleAvatarPlaceholder3,
    ResourceIds2.femaleAvatarPlaceholder4,
    ResourceIds2.femaleAvatarPlaceholder5,
    ResourceIds2.femaleAvatarPlaceholder6,
    ResourceIds2.femaleAvatarPlaceholder7,
    ResourceIds2.femaleAvatarPlaceholder8,
    ResourceIds2.femaleAvatarPlaceholder9,
    ResourceIds2.femaleAvatarPlaceholder10,
)

/**
 * pickFromList chooses from these ten male placeholders using the same last-digit rule.
 */
private val maleAvatarIds = listOf(
    ResourceIds2.maleAvatarPlaceholder1,
    ResourceIds2.maleAvatarPlaceholder2,
    ResourceIds2.maleAvatarPlaceholder3,
    ResourceIds2.maleAvatarPlaceholder4,
    ResourceIds2.maleAvatarPlaceholder5,
    ResourceIds2.maleAvatarPlaceholder6,
    ResourceIds2.maleAvatarPlaceholder7,
    ResourceIds2.maleAvatarPlaceholder8,
    ResourceIds2.maleAvatarPlaceholder9,
    ResourceIds2.maleAvatarPlaceholder10,
)

/**
 * Event placeholders used by EventAvatar and EventProfileHero. The list must keep ten entries so
 * that any last digit has a match.
 */
private val defaultAvatarIds = listOf(
    ResourceIds2.eventPlaceholder1,
    ResourceIds2.eventPlaceholder2,
    ResourceIds2.eventPlaceholder3,
    ResourceIds2.eventPlaceholder4,
    ResourceIds2.eventPlaceholder5,
    ResourceIds2.eventPlaceholder6,
    ResourceIds2.eventPlaceholder7,
    ResourceIds2.eventPlaceholder8,
    ResourceIds2.eventPlaceholder9,
    ResourceIds2.eventPlaceholder10,
)
