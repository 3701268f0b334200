/*
 * A StyleSpan that always applies italic and adds no other behaviour.
 */
package com.norverex.android.text.style

import android.graphics.Typeface
import android.text.style.StyleSpan

class DisabledLinkStyleSpan : StyleSpan(Typeface.ITALIC)
