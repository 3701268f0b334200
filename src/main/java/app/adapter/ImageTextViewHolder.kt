/*
 * Binds one list row by finding its image and text views once, so the adapter can set them
 * directly.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

class ImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The cast throws if the item_image view is missing or is not an ImageView.
     */
    var imageView: ImageView = itemView.findViewById<View>(R.id.item_image) as ImageView
    var textView: TextView = itemView.findViewById<View>(R.id.item_text) as TextView
}
