package com.norverex.android.gui.userprofile

/**
 * What [UserProfileViewModel.reputationFlow] emits. Nothing reads its members yet, so it declares
 * none.
 */
class ReputationInfo
