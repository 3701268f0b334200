package com.norverex.android.experiences

/**
 * An experience URL the debug screen offers: its address, its name and whether it is the one
 * loaded now.
 */
data class ExperienceEntry(val url: String, val name: String, val isCurrent: Boolean)
