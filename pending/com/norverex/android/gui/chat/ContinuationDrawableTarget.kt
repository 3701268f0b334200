/*
 * Bridges a Glide image load into a suspended coroutine by resuming the continuation from
 * whichever callback runs first. Every override calls getAndSet(true) on the caller-supplied flag
 * and resumes only when it was false before, so the continuation is never resumed twice.
 */
package com.norverex.android.gui.chat

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.c_2
import com.bumptech.glide.request.transition.Transition
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Glide target that resumes [continuation] exactly once with the loaded drawable.
 */
class ContinuationDrawableTarget(
  private val resumed: AtomicBoolean,
  private val convertGif: Boolean,
  private val continuation: Continuation<Drawable?>,
  private val viewModel: FragmentChatViewModelImpl,
) : c_2<Drawable>() {

  override fun b() {
    if (resumed.getAndSet(true).not()) {
      // Ends the wait with null, so the caller receives no drawable.
      continuation.resume(null)
    }
  }

  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    if (resumed.getAndSet(true).not()) {
      // With convertGif set, a GifDrawable becomes a BitmapDrawable of its first frame; any other
      // drawable passes through unchanged.
      continuation.resume(when {
        convertGif -> {
          // Use a static drawable of the first frame in place of an animated GIF.
          (resource as? GifDrawable)?.let {
            BitmapDrawable(viewModel.application.resources, it.firstFrame)
          } ?: resource
        }
        else -> resource
      })
    }
  }

  override fun h(drawable: Drawable?) {
    if (resumed.getAndSet(true).not()) {
      // Passes on the given drawable as is, including null.
      continuation.resume(drawable)
    }
  }

  override fun l(drawable: Drawable?) {
    if (resumed.getAndSet(true).not()) {
      continuation.resume(drawable)
    }
  }
}
