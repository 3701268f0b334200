/*
 * Holds the shared default button style, which is FILLED.
 */
package com.norverex.android.gui.widget

object ButtonDefaults {

    val defaultStyle: ButtonStyle2 = ButtonStyle2.FILLED
}
