package com.norverex.android.gui.bindingadapter

import android.animation.ValueAnimator

/** A view's fade, kept in its tag by ViewBindingAdapter.setAudioLevel: the animator and which way it last ran. */
class FadeAnimation(var valueAnimator: ValueAnimator?, var isFadingIn: Boolean)
