/*
 * Describes the observable state of the group-change screen on top of AvatarChanger. Most members
 * are LiveData. The mutable ones can be written by anyone holding the state, while the read-only
 * ones can only be observed. Plain properties such as isPublic and the option lists are read once
 * and never notify observers. The only member with a body is defaultEntries; every other member
 * must be supplied by the implementing class.
 */
package com.norverex.android.gui.group.change

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.ProfilePermissions
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.util.mvvm.UnitEvent
import group.role.ui.RoleItem
import group.role.ui.RoleOption

interface GroupChangeState : AvatarChanger {
    val groupId: Long?

    val errorLiveData: MutableLiveData<Long?>

    val closeLiveData: LiveData<UnitEvent?>

    val errorMessageLiveData: LiveData<Int?>

    val titleLiveData: MutableLiveData<Int?>

    val subtitleLiveData: MutableLiveData<Boolean?>

    val warningLiveData: MutableLiveData<Boolean?>

    val name: MutableLiveData<String?>

    val nameHintLiveData: MutableLiveData<Boolean?>

    val locationLiveData: MutableLiveData<String?>

    val lifecycleOwner: LiveData<Boolean?>

    val languageCodes: List<ImageFilterMode>

    val regions: List<RoleOption>

    val countryCodes: List<LanguageRegistry.Language>

    val categoryLiveData: LiveData<Int?>

    val description: MutableLiveData<String?>

    val descriptionLiveData: MutableLiveData<String?>

    val visibilityLiveData: LiveData<List<RoleItem>>

    val privacyLiveData: MutableLiveData<Int?>

    /**
     * This is a plain value, so views bound to it do not update if it changes.
     */
    val isPublic: Boolean

    val ageRestrictionLiveData: MutableLiveData<String?>

    val membersLiveData: MutableLiveData<Int?>

    val timeoutLiveData: MutableLiveData<ImageFilterMode?>

    val websiteLiveData: MutableLiveData<Boolean?>

    val tagsLiveData: MutableLiveData<Boolean?>

    val loadingLiveData: LiveData<ProfilePermissions>

    val saveEnabledLiveData: MutableLiveData<Int?>

    val hasChangesLiveData: LiveData<Boolean?>

    val submitEnabledLiveData: MutableLiveData<Boolean?>

    val createdLiveData: LiveData<Boolean?>

    val allowedFileTypes: List<RoleOption>

    val avatarUriLiveData: LiveData<ContactableAvatar?>

    val selectedImageUriLiveData: LiveData<Uri?>

    val extraOptionsVisibleLiveData: LiveData<Boolean>

    val privacySwitchLiveData: MutableLiveData<Boolean?>

    val coverLiveData: MutableLiveData<Boolean?>

    /**
     * Returns every image filter mode in declaration order, as a new list each call, so callers
     * may change it freely.
     */
    fun defaultEntries(): MutableList<ImageFilterMode> {
        // values() returns a fresh array each call, and toMutableList copies it, so the enum
        // constants are shared but the list is not.
        return ImageFilterMode.values().toMutableList()
    }
}
