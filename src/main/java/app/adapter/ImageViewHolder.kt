/*
 * Looks up a row's single image view once, for the adapter to fill.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.R

class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    var imageView: ImageView = itemView.findViewById<ImageView>(R.id.img)!!
}
