/*
 * Builds a composite avatar widget by inflating one layout that holds an avatar image, a charm
 * indicator image and a progress bar, and exposes those three views for callers to drive. All
 * three constructors run initView, so the lateinit view fields are bound before any caller can
 * reach them. Alongside the views it keeps a nullable color with a listener, notified only when
 * the stored value actually changes.
 */
package com.norverex.android.gui.widget.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.norverex.android.R

class AvatarViewCharmedWithProgress : ConstraintLayout {

    lateinit var avatarImageView: ImageView
    lateinit var charmImageView: ImageView
    lateinit var progressView: ProgressBar

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private var iconVibrantColor: Int? = null

    private var iconVibrantColorListener: IconVibrantColorListener? = null

    private fun initView() {
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        View.inflate(context, R.layout.view_avatarcharmedwithprogress, this)
        // The casts throw if the layout's views with these ids are not of the expected types.
        avatarImageView = findViewById<View>(R.id.svAvatar) as ImageView
        charmImageView = findViewById<View>(R.id.svCharmIndicator) as ImageView
        progressView = findViewById<View>(R.id.svProgress) as ProgressBar
    }

    fun getIconVibrantColor(): Int? {
        return iconVibrantColor
    }

    fun getIconVibrantColorListener(): IconVibrantColorListener? {
        return iconVibrantColorListener
    }

    /**
     * Notification happens only on a real change, so repeating a value or setting null when
     * already null is silent.
     */
    fun setIconVibrantColor(value: Int?) {
        if (iconVibrantColor != value) {
            iconVibrantColor = value
            iconVibrantColorListener?.onColorChanged(value)
        }
    }

    /**
     * Registering a listener does not report the current color; it hears only later changes.
     */
    fun setIconVibrantColorListener(listener: IconVibrantColorListener?) {
        this.iconVibrantColorListener = listener
    }

    interface IconVibrantColorListener {
        fun onColorChanged(color: Int?)
    }
}
