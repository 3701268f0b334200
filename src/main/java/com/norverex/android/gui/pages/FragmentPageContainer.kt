package com.norverex.android.gui.pages

import android.os.Bundle
import com.norverex.android.gui.fragment.base.BaseFragment

/**
 * Temporary placeholder of pending/.../gui/pages/FragmentPageContainer.kt (the Discover tab's page
 * container; cycle with ActivityMain through the pages' navigation): the members ActivityMain's tabs
 * use, with the real file's arguments; deleted when the real file comes in (P14).
 */
class FragmentPageContainer : BaseFragment() {
    override fun getKey(): String = "FragmentPageContainer"

    companion object {
        fun newInstance(pageName: String? = null): FragmentPageContainer {
            val fragment = FragmentPageContainer()
            fragment.arguments = Bundle().also { bundle ->
                if (pageName != null) {
                    bundle.putString("pageName", pageName)
                    bundle.putBoolean("isSubPage", true)
                }
            }
            return fragment
        }
    }
}
