/*
 * Spinner adapter over role items whose drop-down rows show each role's image and a radio button
 * checked when the item id equals the stored selected id. setItems replaces the whole list, and
 * setSelectedId only changes which row reads as checked when rows are next built. The closed
 * spinner uses the platform's simple item layout, which shows each item's toString, the name.
 */
package group.role.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioButton
import com.bumptech.glide.Glide
import com.norverex.android.R

class RoleSpinnerAdapter(context: Context) :
    ArrayAdapter<RoleItem>(context, android.R.layout.simple_spinner_item) {

    private var selectedId: Long? = null

    fun setSelectedId(id: Long?) {
        selectedId = id
    }

    fun setItems(items: List<RoleItem>?) {
        clear()
        if (items != null) {
            addAll(items)
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row may be passed in, so the image, check state and text are all set on every
        // call to clear stale values.
        val v =
            convertView
                ?: LayoutInflater.from(context).inflate(R.layout.cell_choose_role, parent, false)
        val item = getItem(position)

        v.findViewById<ImageView>(R.id.ivCRImage).run {
            val url = item?.imageUrl
            // A missing or blank URL loads the default group image; otherwise the URL loads with a
            // placeholder shown first.
            if (url == null || url.isBlank()) {
                Glide.with(this).load(R.drawable.profile_default_group)
            } else {
                Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.profile_placeholder_group)
            }.into(this)
        }


        v.findViewById<RadioButton>(R.id.rbCRButton).run {
            isChecked = (item?.id == selectedId)
            text = item?.name
        }

        return v
    }

}
