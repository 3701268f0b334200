package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens

/** The heading link's touch size: at least a touch target high, at most a third of a card wide. */
object HeadingLinkDefaults {
    val minWidth = AppDimens.TouchTargetSizes.large
    val minHeight = AppDimens.TouchTargetSizes.large
    val maxWidth = 140.dp
}

/** The small promo's image height (its width follows from 16:9). */
object PagePromoSmallDefaults {
    val imageHeight = 72.dp
}

/** The medium promo's square image. */
object PagePromoMediumDefaults {
    val imageSize = 96.dp
}

/** Insets of the page elements that sit in a container. */
object PageElementDefaults {
    val buttonInset = PaddingValues(horizontal = AppDimens.Spacings.medium)
}

/** Holds a page element inside its inset. */
@Composable
fun PageElementContainer(
    inset: PaddingValues = PaddingValues(),
    content: @Composable () -> Unit,
) {
    Box(modifier = Modifier.padding(inset)) {
        content()
    }
}
