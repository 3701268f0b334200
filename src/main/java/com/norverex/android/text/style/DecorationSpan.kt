package com.norverex.android.text.style

import android.text.style.URLSpan

/**
 * Implementation of a URLSpan that will be decorated and colorized like a link.
 */
class DecorationSpan : URLSpan("")
