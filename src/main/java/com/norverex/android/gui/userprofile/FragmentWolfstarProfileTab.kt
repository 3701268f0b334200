package com.norverex.android.gui.userprofile

import androidx.fragment.app.Fragment

/**
 * Temporary placeholder (GUIDE §3) of pending/.../FragmentWolfstarProfileTab.kt, the profile's
 * privileged (wolfstar) tab, whose Compose content (ui/wolfstars) is still pending: only what the
 * built FragmentUserProfile uses, its tag. The commit that brings the real file in deletes this one.
 */
class FragmentWolfstarProfileTab : Fragment() {
    companion object {
        @JvmField
        val TAG: String = FragmentWolfstarProfileTab::class.java.simpleName
    }
}
