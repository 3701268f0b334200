/*
 * Turns a tip summary into slot tips for one stage slot by loading the tipped charms in the
 * default language and repeating each charm's image once per tipped unit, capped at ten.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min

/**
 * Suspending function that maps the [TipInfo] list to the required UI slot representation.
 */
internal class StageTipSlotsBuilder(
    private val viewModel: ChatViewModel, 
    private val tipInfo: TipInfo, 
    private val slotIndex: Int
) : suspend (CoroutineScope) -> List<AudioStageTipReceiverWidget.SlotTip> {
    
    override suspend fun invoke(scope: CoroutineScope): List<AudioStageTipReceiverWidget.SlotTip> {
        val charmStorage = viewModel.charmStorage
        val charmIds = tipInfo.tipList.map { it.id }
        val languageId = LanguageRegistry.getDefaultLanguage().id
        
        // The result follows the order getCharms returns, not tipList's order; a tip with quantity
        // 25 yields min(25, 10) = 10 identical SlotTips for slotIndex.
        return charmStorage.getCharms(charmIds, languageId)
            .mapNotNull { charm -> 
                val tip = tipInfo.tipList.firstOrNull { it.id == charm.id }
                // Charms with no matching tip or no image URL are dropped; if tips repeat an id,
                // only the first one's quantity counts.
                tip?.let { charm.imageUrl?.let { url -> Pair(url, it.quantity) } }
            }
            .flatMap { (urlString, count) ->
                // At most 10 slot tips per charm
                List(min(count, 10)) { AudioStageTipReceiverWidget.SlotTip(slotIndex, urlString) }
            }
    }
}
