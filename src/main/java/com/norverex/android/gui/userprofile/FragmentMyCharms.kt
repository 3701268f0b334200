package com.norverex.android.gui.userprofile

import androidx.fragment.app.Fragment

/**
 * Temporary placeholder (GUIDE §3) of pending/.../FragmentMyCharms.kt, the charm inventory screen
 * of the profile's navigation graph (its inventory, FragmentCharmInventory, still pending): the
 * graph's destination class only. The commit that brings the real file in deletes this one.
 */
class FragmentMyCharms : Fragment()
