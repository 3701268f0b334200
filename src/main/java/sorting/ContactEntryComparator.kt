package sorting

import com.norverex.android.base.subscriptions.ContactListEntry

/** Orders contact list entries by nickname, ignoring case, then by subscriber id. */
class ContactEntryComparator : Comparator<ContactListEntry> {
    override fun compare(a: ContactListEntry, b: ContactListEntry): Int =
        a.nickName.compareTo(b.nickName, ignoreCase = true).takeIf { it != 0 } ?: a.subscriberId.compareTo(b.subscriberId)
}
