package decoration

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * Puts the given drawable, as a gap or divider, between the rows of a vertical list.
 */
class ItemSpacingDecoration(context: Context, @DrawableRes drawable: Int) : DividerItemDecoration(context, VERTICAL) {
    init {
        ContextCompat.getDrawable(context, drawable)?.let { setDrawable(it) }
    }
}
