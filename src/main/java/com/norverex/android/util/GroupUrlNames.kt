/*
 * Checks group names and converts them to and from their URL form, where spaces become '+' and
 * other characters are percent-encoded.
 */
package com.norverex.android.util

import android.net.Uri
import com.norverex.android.base.profiles.Group

fun Group.isGroupNameValid(wolfUrl: DeepLinkRouter): Boolean {
    if (name == "" || name.length > 16 || wolfUrl.isKnownName(encodeName(name))) {
        return false
    }
    // Allow at most two percent-encoded characters in the encoded name
    return encodeName(name).count { it == '%' } <= 2
}

fun decodeWolfGroupName(groupNameInWolfUrl: String): String {
    return decodeName(groupNameInWolfUrl)
}

fun encodeWolfGroupName(groupName: String, encoded: Boolean): String {
    return encodeName(groupName, encoded)
}

private fun decodeName(groupNameInWolfUrl: String): String {
    // '+' becomes a space before decoding, so a literal '+' survives only as "%2B", which is the
    // form encodeName produces.
    return Uri.decode(groupNameInWolfUrl.replace("+", " "))
}

private fun encodeName(groupName: String, encoded: Boolean = true): String {
    return if (encoded) {
        Uri.encode(groupName).replace("%20", "+")
    } else {
        // The unencoded form only replaces spaces, and every other character stays as typed.
        groupName.replace(" ", "+")
    }
}
