package com.norverex.android.gui.userprofile

/**
 * What [UserProfileViewModel.charmInfo] emits. Nothing reads its members yet, so it declares none.
 */
class SubscriberCharmInfo
