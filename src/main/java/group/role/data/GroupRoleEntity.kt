/*
 * Stored group role with its display fields plus language, eTag and expiry.
 */
package group.role.data

import com.norverex.android.base.model.grouprole.GroupRole
import java.time.Instant

data class GroupRoleEntity(
    val id: Int,
    val name: String,
    val description: String,
    val iconUrl: String,
    val tagColor: Int,
    val languageId: Int,
    val eTag: String,
    val validUntil: Instant
) {
    /**
     * Drops languageId, eTag and validUntil, keeping only the display fields.
     */
    fun toGroupRole() = GroupRole(
        id,
        name,
        description,
        iconUrl,
        tagColor
    )
}
