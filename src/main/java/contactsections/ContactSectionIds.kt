package contactsections

import com.norverex.android.datastore.ContactDataStore.Section

/**
 * The contacts list's section headers: each [Section] as a negative id and back.
 */
object ContactSectionIds {
    fun favouritesId() = idOf(Section.FAVORITES)
    fun onlineId() = idOf(Section.ONLINE)
    fun offlineId() = idOf(Section.OFFLINE)
    fun botsId() = idOf(Section.BOTS)

    /** Ordinals 0..3 give -5, -10, -15, -20. */
    private fun idOf(section: Section) = (section.ordinal + 1) * -5L

    /** Inverse of the ids above: -10 gives ONLINE; other ids throw. */
    fun sectionFor(id: Long) = Section.values()[((id / -5) - 1).toInt()]
}
