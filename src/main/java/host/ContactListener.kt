package host

import com.norverex.android.base.model.ContactableIdentifier

/** A host that opens a contact's or group's chat in place (the chat, contact and group lists). */
interface ContactListener {
    fun openContact(contactableIdentifier: ContactableIdentifier)
}
