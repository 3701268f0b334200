/*
 * Role choice entry for list widgets, shown by its name and image.
 */
package group.role.ui

import com.norverex.android.base.model.VenueDescriptor

data class RoleItem(
    val id: Long,
    val name: String,
    val imageUrl: String,
) {

    override fun toString(): String {
        return name
    }

    companion object Factory {
        /**
         * Copies id, name and theme image URI from the venue descriptor.
         */
        fun create(vd: VenueDescriptor): RoleItem {
            return RoleItem(vd.id, vd.name, vd.venueThemeImageUri)
        }
    }
}
