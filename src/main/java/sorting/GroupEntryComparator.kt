package sorting

import com.norverex.android.base.subscriptions.GroupListEntry

/** Orders group list entries by group name, ignoring case, then by group id. */
class GroupEntryComparator : Comparator<GroupListEntry> {
    override fun compare(a: GroupListEntry, b: GroupListEntry): Int =
        a.groupName.compareTo(b.groupName, ignoreCase = true).takeIf { it != 0 } ?: a.groupId.compareTo(b.groupId)
}
