/*
 * Exposes one spacing value taken directly from cardWidth.
 */
package com.norverex.android.ui.demo

object DemoSpacing {
    val spacing = cardWidth
}
