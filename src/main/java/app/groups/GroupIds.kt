package app.groups

import com.norverex.android.datastore.GroupDataStore

/**
 * Utility for converting keys from [GroupDataStore.Section] to negative ids and back.
 */
object GroupIds {

  val favoritesId: Long = simpleKindToId(GroupDataStore.Section.FAVORITES)
  val myGroupsId: Long = simpleKindToId(GroupDataStore.Section.MY_GROUPS)
  val otherGroupsId: Long = simpleKindToId(GroupDataStore.Section.OTHER_GROUPS)

  /**
   * Ordinals 0, 1, 2 give -5, -10, -15; reordering Kind changes every id.
   */
  private fun simpleKindToId(kind: GroupDataStore.Section) = (kind.ordinal + 1) * -5L

  /**
   * Inverse: -10 gives index 1; positive ids throw.
   */
  fun toKind(groupId: Long) = GroupDataStore.Section.values()[((groupId / -5) - 1).toInt()]
}
