/*
 * Exposes a flow of whether the profile with the given id can upgrade.
 */
package com.norverex.android.gui.userprofile

import kotlinx.coroutines.flow.Flow

interface CanUpgradeToPremiumInteractor {
    fun observeCanUpgrade(id: Long): Flow<Boolean>
}
