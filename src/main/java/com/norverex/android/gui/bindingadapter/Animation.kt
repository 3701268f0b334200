package com.norverex.android.gui.bindingadapter

import android.animation.ValueAnimator

/**
 * Internal representation of an animation.
 * @param valueAnimator The animation itself.
 * @param fadingIn Whether the animation is fading in or out.
 */
private data class Animation(var valueAnimator: ValueAnimator?, var fadingIn: Boolean)
