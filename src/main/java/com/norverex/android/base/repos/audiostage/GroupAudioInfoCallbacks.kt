package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.storage.DataCallback
import com.norverex.android.base.profiles.storage.ResourceLiveData

/**
 * The group audio info request callbacks.
 *
 * @property id the id.
 * @property liveData the live data.
 * @property controlCallback the control callback.
 */
internal data class GroupAudioInfoCallbacks(
    val id: Long,
    val liveData: ResourceLiveData<GroupAudioInfo>,
    val controlCallback: DataCallback<GroupAudioInfo>
)
