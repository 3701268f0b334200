/*
 * Clickable span that opens its fixed url string through openUri, using the clicked view's
 * context.
 */
package app.span

import android.text.style.ClickableSpan
import android.view.View
import com.norverex.android.util.openUri

class UrlClickSpan(
        private val url: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        url.openUri(widget.context)
    }
}
