/*
 * Builds the preview shown for a message from one of three kinds of preview info. Link results are
 * filled from the page's Open Graph data, fetched with the configured user agent, plus an optional
 * scaled image. Image info becomes an image preview only when auto rendered. Group info is logged
 * and dropped, and each path that cannot produce a preview returns null.
 */
package com.norverex.android.gui.chat

import android.content.Context
import android.graphics.drawable.Drawable
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.common.Logger
import com.norverex.core.model.message.GroupPreviewInfo
import com.norverex.core.model.message.ImagePreviewInfo
import com.norverex.core.model.message.LinkPreviewResult
import com.norverex.core.model.message.MessageImagePreview
import com.norverex.core.model.message.MessageLinkPreview
import com.norverex.core.model.message.MessagePreview
import com.norverex.core.model.message.MessagePreviewBase
import com.norverex.core.util.OpenGraph
import com.norverex.core.util.OpenGraphException
import com.norverex.core.util.OpenGraphInfo
import com.norverex.core.util.TextUtil

/**
 * Converts a [MessagePreviewBase] into the [MessagePreview] shown for a message.
 */
internal class GenerateMessagePreviewCoroutine(
  private val messagePreview: MessagePreviewBase,
  private val context: Context,
  private val url: String,
  private val viewModel: FragmentChatViewModelImpl,
) {
  suspend operator fun invoke(): MessagePreview? {
    Logger.debug(FragmentChatViewModelImpl.logTag, messagePreview.toString())
    return when (messagePreview) {
      is LinkPreviewResult -> {
        var title: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var image: Drawable? = null

        // OpenGraphException is caught here, logged and turned into a null preview.
        try {
          val userAgent = PreferenceHelper.getMessageLinksUserAgent(context)
          val openGraphInfo: OpenGraphInfo =
            OpenGraph.getInfo(messagePreview.url, userAgent)
          title = openGraphInfo.title
          description = openGraphInfo.description
          imageUrl = openGraphInfo.imageUrl

          // An image is loaded only when the page declares an image URL; otherwise the preview
          // carries a null image.
          if (imageUrl != null) {
            image = viewModel.fetchImagePreview(imageUrl, true)
            image = viewModel.scaleDrawable(image)
          }

          if (title == null && description == null && imageUrl == null) {
            // There is no looks relevant information, return null.
            return null
          }

          // Make sure that title and description are within certain length limits.
          val shortenedTitle: String = title?.let {
            // A missing title becomes "-", since a preview reaching this point may have only a
            // description or an image; a present title is ellipsized with a limit of 100.
            TextUtil.ellipsize(it, 100)
          } ?: "-"

          // The description stays null when absent and is otherwise ellipsized with a limit of
          // 250.
          val shortenedDescription: String? = description?.let {
            TextUtil.ellipsize(it, 250)
          }

          MessageLinkPreview(url, shortenedTitle, shortenedDescription, image)
        } catch (ex: OpenGraphException) {
          Logger.fatal(FragmentChatViewModelImpl.logTag, "Unable to obtain Open Graph info", ex)
          null
        }
      }
      is ImagePreviewInfo -> {
        // Images that are not auto rendered get no preview; nothing is loaded here, only the url,
        // type and size are carried over.
        when (messagePreview.isAutoRendered()) {
          true -> MessageImagePreview(
            messagePreview.url,
            messagePreview.imageType,
            messagePreview.imageSize,
          )
          false -> null
        }
      }
      is GroupPreviewInfo -> {
        // Group previews are not produced on this path; reaching it is logged at fatal level and
        // yields null.
        Logger.fatal(
          FragmentChatViewModelImpl.logTag, "Unsupported MessagePreviewInfo: MessageGroupPreviewInfo; " +
            "use generateMessageGroupPreview()"
        )
        null
      }
    }
  }
}
