/*
 * Holds the log tag, which is the simple name of the VenueThemeSource interface.
 */
package com.norverex.core.sources

internal object VenueThemeSourceTag {
    val TAG: String = VenueThemeSource::class.java.simpleName
}
