/*
 * Data binding adapter that loads a remote image into a ConstraintLayout's background with Glide.
 * A size suffix based on screen density is added to the URL. When the view has not been laid out
 * yet, the load waits for the next layout. Corners are rounded using a dimension resource, and
 * BackgroundTarget writes the drawable from each Glide state straight into the layout's
 * background.
 */
package com.norverex.android.gui.bindingadapter

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.DimenResources
import com.norverex.android.ResourceIds2
import kotlin.math.roundToInt

object BackgroundBindingAdapter {
    @JvmStatic
    fun loadBackgroundImage(
        view: ConstraintLayout,
        oldUrl: String?,
        newUrl: String?
    ) {
        // When the URL is unchanged, the method returns early so a rebind does not restart the
        // load or clear the background to the null placeholder.
        if (oldUrl == newUrl) return
        // The placeholder is set to null, so the background is cleared while loading. A null model
        // shows the fallback and a failed load shows the error drawable; both are the default
        // background.
        val requestOptions = RequestOptions()
            .placeholder(null as Drawable?)
            .fallback(ResourceIds2.defaultBackground)
            .error(ResourceIds2.defaultBackground)

        // A null or blank URL becomes a null model, which makes Glide show the fallback drawable.
        val imageUrl = if (newUrl.isNullOrBlank()) {
            null
        } else {
            newUrl.insertSizeSuffix(getDensitySuffix(view.context))
        }

        // Without a valid layout, the load waits for the next layout change. The listener removes
        // itself first, so it loads only once per binding.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    Glide.with(view)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .transform(
                            RoundedCorners(
                                view.context.resources.getDimension(DimenResources.backgroundCornerRadius).roundToInt()
                            )
                        )
                        .into(BackgroundTarget(view))
                }
            })
        } else {
            Glide.with(view)
                .load(imageUrl)
                .apply(requestOptions)
                .transform(
                    RoundedCorners(
                        view.context.resources.getDimension(DimenResources.backgroundCornerRadius).roundToInt()
                    )
                )
                .into(BackgroundTarget(view))
        }
    }

    /**
     * Every lifecycle callback assigns its drawable directly to the background. Loading and
     * clearing therefore set the placeholder, which is null with these options.
     */
    class BackgroundTarget(val layout: ConstraintLayout) : CustomViewTarget<ConstraintLayout, Drawable>(layout) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            layout.background = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            layout.background = errorDrawable
        }

        override fun onResourceLoading(placeholder: Drawable?) {
            layout.background = placeholder
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            layout.background = placeholder
        }
    }
}
