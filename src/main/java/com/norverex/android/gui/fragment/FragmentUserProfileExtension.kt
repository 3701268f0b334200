/*
 * Builds linkified profile text off the main thread. The text may first have emoticons replaced,
 * then is wrapped in a SpannableStringBuilder, and each link found by the ContextTracker becomes a
 * span through one of three private helpers. Group links get a group-navigation span, blacklisted
 * web links get disabled styling, and other resolvable links get a URLSpan. The finished text
 * reaches the callback on the main thread.
 */
package com.norverex.android.gui.fragment

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.span.GoToGroupSpan
import app.span.MediumAlphaSpan
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.base.util.GroupLinkSpec
import com.norverex.android.base.util.ResolvableLinkSpec
import com.norverex.android.base.util.TelLinkSpec
import com.norverex.android.base.util.WebLinkSpec
import com.norverex.android.gui.userprofile.UserProfileFragment
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.text.style.DisabledLinkStyleSpan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Marks [start, end) with two style spans and, unlike the other helpers, attaches no URLSpan.
 */
private fun addDisabledLinkSpan(
    spannableTxt: SpannableStringBuilder,
    start: Int,
    end: Int,
) {
    spannableTxt.setSpan(
        MediumAlphaSpan(),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableTxt.setSpan(
        DisabledLinkStyleSpan(),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

private fun addContextSpan(
    context: Context,
    spannableTxt: SpannableStringBuilder,
    start: Int,
    end: Int,
    groupName: String,
) {
    spannableTxt.setSpan(
        GoToGroupSpan(
            context = context,
            groupName = groupName
        ),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Attaches a standard URLSpan, so a click opens urlToLoad through the platform's default view
 * handling.
 */
private fun addUrlSpan(
    spannableTxt: SpannableStringBuilder,
    start: Int,
    end: Int,
    urlToLoad: String,
) {
    spannableTxt.setSpan(
        URLSpan(urlToLoad),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Work is tied to the fragment's lifecycleScope, so if the fragment is destroyed before formatting
 * finishes, callback is never invoked.
 */
fun UserProfileFragment.formatText(
    linkifyCustom: ContextTracker,
    urlBlacklistRepo: UrlBlacklistRepo,
    view: View,
    text: String,
    parseEmoticons: Boolean,
    showContextualLinkUnderline: Boolean,
    showTelLinkUnderline: Boolean,
    callback: (CharSequence) -> Unit
) {
    lifecycleScope.launch(Dispatchers.Default) {
        // Emoticon replacement happens before link detection, so link ranges are measured on the
        // replaced text.
        val spannableTxt = if (parseEmoticons) {
            EmoticonParser.getInstance().replaceWithImages(view.context.resources, text)
        } else {
            text
        }.let { SpannableStringBuilder(it) }

        // Offsets from findLinks index into this same string, which is why spans can be set
        // directly on the builder.
        val spans = linkifyCustom.findLinks(spannableTxt.toString())
        for (span in spans) {
            if (span is GroupLinkSpec) {
                if (showContextualLinkUnderline) {
                    // Ranges are inclusive, so end is last + 1: a link at 4..9 becomes start 4,
                    // end 10, covering six characters. With showContextualLinkUnderline false,
                    // group links get no span at all.
                    addContextSpan(
                        context = view.context,
                        spannableTxt = spannableTxt,
                        start = span.range.first,
                        end = span.range.last + 1,
                        groupName = span.groupName
                    )
                }
            } else {
                // Specs that are neither group links nor resolvable links are left unstyled.
                if (span is ResolvableLinkSpec) {
                    // Blacklisted web links are shown as disabled instead of clickable
                    if (span is WebLinkSpec && urlBlacklistRepo.isBlacklisted(span.uri)) {
                        addDisabledLinkSpan(
                            spannableTxt = spannableTxt,
                            start = span.range.first,
                            end = span.range.last + 1
                        )
                    } else {
                        // With tel underlines off, phone links are skipped entirely and stay
                        // plain, unclickable text.
                        if (span is TelLinkSpec && !showTelLinkUnderline) {
                            continue
                        }
                        addUrlSpan(
                            spannableTxt = spannableTxt,
                            start = span.range.first,
                            end = span.range.last + 1,
                            urlToLoad = span.uri
                        )
                    }
                }
            }
        }

        withContext(Dispatchers.Main) {
            callback.invoke(spannableTxt)
        }
    }
}
