/*
 * Builds the styled text for a tip message. Charm details for every tip are fetched in one storage
 * call and keyed by id. Each tip is then rendered by filling a template with its quantity and an
 * inline charm image. The entries are appended into a SpannableStringBuilder, which is empty when
 * no tip has a usable charm.
 */
package com.norverex.android.gui.chat

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.util.LanguageRegistry

class TipSpanBuilderCoroutine(
    private val chatViewModel: ChatViewModel,
    private val tipInfo: TipInfo,
    private val iconSize: Int,
    private val pluralTemplate: String,
    private val singularTemplate: String
) {
    // One image span per tipped charm, joined by en spaces; tips without a known charm or image are skipped
    suspend operator fun invoke() = with(tipInfo) {
        val charms = chatViewModel.charmStorage.getCharms(
            tipList.map { it.id },
            LanguageRegistry.getDefaultLanguage().integerFormat
        ).associateBy { it.id }
        // A single tip with a quantity above 1 switches every entry to the plural template; for
        // example, quantities 1 and 3 both use it.
        val isPlural = tipList.any { it.quantity > 1 }
        val str = tipList.mapNotNull { tip ->
            val charm = charms[tip.id] ?: return@mapNotNull null
            val drawable = charm.imageUrl?.let { chatViewModel.loadCharmDrawable(it) }
                ?: return@mapNotNull null
            // ImageSpan draws the drawable within its bounds, so this fixes each icon to an
            // iconSize square.
            drawable.setBounds(0, 0, iconSize, iconSize)
            val charmSpan = SpannableString(charm.name)
            charmSpan.setSpan(
                ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                0, charm.name.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // expandTemplate puts the quantity string at ^1 and the charm span at ^2, and keeps
            // the spans in the result.
            TextUtils.expandTemplate(
                if (isPlural) pluralTemplate else singularTemplate, tip.quantity.toString(),
                charmSpan
            )
        }.joinTo(SpannableStringBuilder(), "\u2002")
        str
    }
}
