/*
 * Detailed gifting history entry, with the same summary fields as the list entry plus lists of
 * recipients and gift items.
 */
package com.norverex.android.base.model.gifting.network

import androidx.annotation.Keep
import com.norverex.android.base.profiles.ContactableAvatarSizes

@Keep
data class GiftingHistoryDetailSdo(
    val creditPurchaseId: Int,
    val subscriberId: Long,
    val hash: String?,
    val avatarUrl: ContactableAvatarSizes?,
    val name: String,
    val credits: Int,
    val tier: Int,
    val gifts: Int,
    val targets: Int,
    val targetList: List<RecipientSdo>,
    val giftItemList: List<GiftSdo>,
    val createdAt: String,
    val requesterIsTarget: Boolean
) {
  /**
   * One recipient of the gift; hash and avatar may be null.
   */
  @Keep
  data class RecipientSdo(
      val subscriberId: Long,
      val hash: String?,
      val avatarUrl: ContactableAvatarSizes?,
      val name: String
  )

  /**
   * One gifted charm with its image URL and amount.
   */
  @Keep
  data class GiftSdo(
      val charmId: Int,
      val imageUrl: String,
      val amount: Int
  )
}
