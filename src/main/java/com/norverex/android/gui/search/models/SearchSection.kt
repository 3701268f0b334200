package com.norverex.android.gui.search.models

import androidx.databinding.ViewDataBinding

/**
 * Contravariant in T, so a section for a base binding type also serves narrower bindings.
 */
interface SearchSection<in T : ViewDataBinding> {
    val sectionType: SectionType

    // Nothing to release by default.
    fun recycle() {
    }

    fun bind(binding: T)
}
