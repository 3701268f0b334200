/*
 * Renders a single-line row for a contactable in one of two modes. When useImage is true, it can
 * show a tinted Android ImageView indicator (active or inactive drawable, started as an animation
 * when active) followed by the name with a verification icon. Otherwise it shows an optional tag
 * icon, an optional count and the name on one ellipsized line.
 */
package com.norverex.android.ui.component

import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.norverex.android.R
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.ui.component.group.groupNameWithVerificationIcon
import com.norverex.android.ui.composable.countText
import com.norverex.android.ui.composable.tag
import com.norverex.android.ui.theme.AppDimens

@Composable
fun ContactableInfoRow(
    useImage: Boolean,
    name: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    isSelected: Boolean = false,
    isAnimated: Boolean? = null,
    isActive: Boolean? = null,
    verificationTier: VerificationTier? = null,
    iconRes: Int? = null,
    count: Int? = null
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // useImage picks one of two layouts: the indicator plus verified name, or the tag, count
        // and plain name.
        if (useImage) {
            // The indicator is drawn only when isAnimated is explicitly true; null and false both
            // skip it.
            if (isAnimated == true) {
                // The color is resolved here in composition because the update lambda below is not
                // composable and cannot read LocalContentColor.
                val iconColor = if (color != Color.Unspecified) color else LocalContentColor.current

                // update runs on first composition and again when captured values such as isActive
                // or iconColor change, so the drawable and tint are reapplied each time; MULTIPLY
                // multiplies the drawable's pixels by the color.
                AndroidView(
                    factory = { context -> ImageView(context) },
                    modifier = Modifier
                        .size(AppDimens.IconSizes.small)
                        .padding(end = AppDimens.Gaps.extraSmall),
                    update = { imageView: ImageView ->
                        val resourceId =
                            if (isActive == true) R.drawable.indicator_active else R.drawable.indicator_inactive

                        imageView.setImageResource(resourceId)
                        imageView.setColorFilter(iconColor.toArgb(), PorterDuff.Mode.MULTIPLY)

                        // Only the active drawable is an animation
                        if (isActive == true) (imageView.drawable as? AnimationDrawable)?.start()
                    }
                )
            }

            // A null tier is passed as NONE, so the name is still shown without verification data.
            groupNameWithVerificationIcon(
                name = name,
                verificationTier = verificationTier ?: VerificationTier.NONE
            )
        } else {

            iconRes?.let {
                tag(
                    iconRes = it,
                    isSelected = isSelected,
                    modifier = Modifier.padding(end = AppDimens.Gaps.small),
                )
            }

            count?.let {
                // The count is shown only when SubscriberUtils.supportsCount accepts iconRes,
                // which may be null, and count is non-negative; for example, a count of -1 shows
                // nothing.
                if (SubscriberUtils.supportsCount(iconRes) && count >= 0) {
                    countText(
                        count = count,
                        modifier = Modifier.padding(end = AppDimens.Gaps.extraSmall),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = LocalContentColor.current
                        )
                    )
                }
            }

            // The name is cut to one line with an ellipsis, so a long name never wraps the row.
            Text(
                text = AnnotatedString(name),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
