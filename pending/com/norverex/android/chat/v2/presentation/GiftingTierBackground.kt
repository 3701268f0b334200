/*
 * Models a gifting-tier background as either one design-token color or a two-color vertical
 * gradient, each of which builds a Compose Brush and can be parcelled. Solid parcels only its
 * token's enum name and restores the token by name. VerticalGradient parcels its two color ints in
 * order and reads them back in the same order. Both compare and hash by their stored values.
 */
package com.norverex.android.chat.v2.presentation

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import theme.DesignTokens.ColorToken
import theme.resolve

sealed interface GiftingTierBackground : Parcelable {
  class Solid(private val token: ColorToken) : GiftingTierBackground {

    /**
     * Both stops use the same resolved token color, so this vertical gradient paints one flat
     * color.
     */
    @Composable
    override fun getBrush(): Brush = Brush.verticalGradient(
      0f to Color(token.resolve()),
      1f to Color(token.resolve())
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(token.name)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Solid) return false
      return token == other.token
    }

    override fun hashCode(): Int = token.hashCode()

    override fun toString(): String = "Solid(token=$token)"

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Solid> = object : Parcelable.Creator<Solid> {
        // Throws if the parcel holds no string, or if the name matches no ColorToken constant.
        override fun createFromParcel(parcel: Parcel): Solid = Solid(ColorToken.valueOf(parcel.readString()!!))
        override fun newArray(size: Int): Array<Solid?> = arrayOfNulls(size)
      }
    }
  }

  class VerticalGradient(private val top: Int, private val bottom: Int) : GiftingTierBackground {

    @Composable
    override fun getBrush(): Brush = Brush.verticalGradient(
      0f to Color(top),
      1f to Color(bottom)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      // The top color is written first because createFromParcel reads its arguments left to right.
      dest.writeInt(top)
      dest.writeInt(bottom)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VerticalGradient) return false
      if (top != other.top) return false
      if (bottom != other.bottom) return false
      return true
    }

    override fun hashCode(): Int {
      var result = top.hashCode()
      // With top=1 and bottom=2 the hash is 31*1+2 = 33.
      result = 31 * result + bottom.hashCode()
      return result
    }

    override fun toString(): String = "VerticalGradient(top=$top, bottom=$bottom)"

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<VerticalGradient> = object : Parcelable.Creator<VerticalGradient> {
        override fun createFromParcel(parcel: Parcel): VerticalGradient = VerticalGradient(parcel.readInt(), parcel.readInt())
        override fun newArray(size: Int): Array<VerticalGradient?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Composable because Solid resolves its token during composition.
   */
  @Composable
  fun getBrush(): Brush
}
