/*
 * Abstract ClickableSpan supertype that adds no members; GoToGroupSpan extends it.
 */
package app.span

import android.text.style.ClickableSpan

abstract class GroupSpanBase : ClickableSpan()
