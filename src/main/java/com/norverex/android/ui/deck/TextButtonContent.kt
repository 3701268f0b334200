package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

// Label content of the text button in OverrideMusicDisplay
internal fun TextButtonContent(style: DeckStyle): @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(StringResources.textButtonLabel),
        color = style.colors.accentColor,
        style = style.textStyles.buttonStyle
    )
}
