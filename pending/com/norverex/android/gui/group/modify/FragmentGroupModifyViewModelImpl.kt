/*
 * Backs the edit-group form. initGroupId loads the group once through groupRepo, and the loaded
 * profile reaches applyProfile, which stores it in currentProfile and copies its fields into the
 * shared form live data. In init, five MediatorLiveData are wired to their sources, and every
 * small observer class just calls one update method, so a source change recomputes saveEnabled,
 * submitEnabled, nameValid, passwordEnabled or passwordError. onSubmit merges the form with
 * currentProfile into a new profile for groupController.updateGroup. onResult ends in an avatar
 * upload, a stored profile and reset, or one update error string.
 */
package com.norverex.android.gui.group.modify

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.norverex.android.NorverexApplication
import com.norverex.android.Strings
import com.norverex.android.data.callback.GroupChangeListener
import com.norverex.android.data.group.GroupProfile
import com.norverex.android.data.group.GroupProfileListener
import com.norverex.android.base.connection.ConnectionResponse
import com.norverex.android.base.connection.request.UpdateGroupRequest
import com.norverex.android.base.profiles.storage.GroupRepository
import com.norverex.android.gui.group.shared.FragmentGroupChangeViewModelImpl
import com.norverex.core.controller.account.AccountController
import com.norverex.core.controller.group.GroupController2
import javax.inject.Inject

class FragmentGroupModifyViewModelImpl
@Inject constructor(
        application: NorverexApplication,
        groupRepo: GroupRepository,
        groupController: GroupController2,
        private val accountController: AccountController
)
    : FragmentGroupChangeViewModelImpl(application, groupRepo, groupController), GroupProfileListener<GroupProfile>,
        GroupChangeListener<GroupProfile, UpdateGroupRequest>
{
    // Null until a profile is loaded; onSubmit does nothing and isFormValid returns false while it
    // stays null.
    private var currentProfile : GroupProfile? = null
    override val nameValid = MediatorLiveData<Boolean?>()
    override val saveEnabled = MediatorLiveData<Boolean>()
    override val submitEnabled = MediatorLiveData<Boolean>()

    override val passwordEnabled = MediatorLiveData<Boolean?>()
    override val nameError = MutableLiveData<Int>()
    override val passwordError = MediatorLiveData<Int?>()
    override var groupId : Long? = null
        private set

    init {
        // saveEnabled is recomputed from avatarVisibleData and nameErrorData.
        saveEnabled.addSource(
                avatarVisibleData,
                AvatarVisibleObserver(this))

        saveEnabled.addSource(
                nameErrorData,
                NameErrorObserver(this))

        // submitEnabled follows passwordEnabledData and also the saveEnabled mediator, so a save
        // change feeds into submit.
        submitEnabled.addSource(
                passwordEnabledData,
                PasswordEnabledObserver(this))

        submitEnabled.addSource(
                saveEnabled,
                SaveEnabledObserver(this))

        // nameValid follows passwordEnabledData and uploadErrorData; SubmitEnabledObserver below
        // recomputes nameValid too.
        nameValid.addSource(
                passwordEnabledData,
                NameValidObserver(this))

        nameValid.addSource(
                uploadErrorData,
                SubmitEnabledObserver(this))

        // passwordEnabled depends on the mediators nameValid and passwordError, so it recomputes
        // after either of them changes.
        passwordEnabled.addSource(
                nameValid,
                SubmitObserver(this))

        passwordEnabled.addSource(
                passwordError,
                PasswordErrorObserver(this))

        // passwordError follows nameErrorData, the typed password and passwordRequiredCheck().
        passwordError.addSource(
                nameErrorData,
                PasswordErrorObserver2(this))

        passwordError.addSource(
                password,
                PasswordObserver(this))

        passwordError.addSource(
                passwordRequiredCheck(),
                PasswordVisibleObserver(this))
    }

    // Does nothing while groupId is null; otherwise passes this as the listener for the loaded
    // profile.
    private fun loadProfile() {
        groupId?.let { groupId ->
            groupRepo.loadGroup(groupId, this)
        }
    }

    // Null nameValid gives false, false gives true, and true gives true only without a password
    // error; for example nameValid true with Strings.too_short pending gives false.
    private fun updatePasswordEnabled() = passwordEnabled.b(nameValid.value?.let { isNameValid ->
        !isNameValid || passwordError.value == null
    } ?: false)

    // Enabled when nameErrorData or avatarVisibleData is true, with null counting as false. When
    // enabled, nameEnabledData and passwordVisibleData are handed false before saveEnabled gets
    // the result.
    private fun updateSaveEnabled() {
        val enabled = (
                nameErrorData.value == true
                        || avatarVisibleData.value == true
                )

        if (enabled) {
            nameEnabledData.a(false)
            passwordVisibleData.a(false)
        }

        saveEnabled.a(enabled)
    }

    private fun updatePasswordError() {
        // Only checked when nameErrorData is true, otherwise there is no error. A missing password
        // counts as "".
        passwordError.b(if (nameErrorData.value == true) {
            val value = password.value ?: ""
            // && binds before ||: "abc" is too short, "abcd" passes, and "" is too short unless
            // passwordRequiredCheck() holds true.
            if ((passwordRequiredCheck().value != true) && value.isEmpty() ||
                    (value.isNotEmpty() && value.length < 4)
            ) {
                Strings.too_short
            } else {
                null
            }
        } else {
            null
        })
    }

    private fun updateSubmitEnabled() {
        // saveEnabled must be exactly false; null, like a true save state, leaves submit disabled.
        val enabled = (
                passwordEnabledData.value == true && saveEnabled.value == false
                )
        submitEnabled.b(enabled)
    }

    private fun updateNameValid() {
        val passwordEnabled: Boolean? = passwordEnabledData.value
        val nameEnabled: Boolean? = uploadErrorData.value
        // Unknown stays unknown: either source null gives null, otherwise both must be true, so
        // true and false gives false.
        val value: Boolean? = if (passwordEnabled != null && nameEnabled != null) {
            passwordEnabled && nameEnabled
        } else {
            null
        }

        nameValid.b(value)
    }

    override fun onSubmit() {
        // Id, avatar, icon, entry level, score, creation time, featured and hidden flags come from
        // the loaded profile; the rest comes from the form, defaulting to "", false or 0.
        currentProfile?.also { profile ->
            val id = profile.id
            val group = profile.avatar
            val icon = profile.icon
            val name = nameData.value ?: ""
            val tags = titleData.value ?: ""
            val isModerated = nameEnabledData.value ?: false
            val entryLevel = profile.entryLevel
            val language = languageData.value ?: 0
            val description = subtitleData.value
            val category = selectedCategoryData.value ?: 0
            val rankEntryLevel = entryLevelProgressData.value ?: 0
            val openJoin = nameErrorData.value ?: false
            val authPassword = passwordVisibleData.value ?: false
            val authProfile = uploadingErrorData.value ?: false

            val permissions = profile.permissions

            // These two permissions are carried over from the loaded profile, false when it has
            // none.
            val includeChat = permissions?.isModerated ?: false
            val includeWebcam = permissions?.isInviteOnly ?: false

            val newPermissions = GroupProfile.Permissions(
                    language,
                    description,
                    category,
                    rankEntryLevel,
                    openJoin,
                    authPassword,
                    authProfile,
                    includeChat,
                    includeWebcam)

            val updatedProfile = GroupProfile(
                    id,
                    group,
                    icon,
                    name,
                    tags,
                    profile.score,
                    profile.createdAt,
                    profile.isFeatured,
                    profile.isHidden,
                    isModerated,
                    entryLevel,
                    newPermissions
            )

            uploadingFlagData.a(true)

            val controller = groupController
            val groupPassword = password.value
            // nameErrorData feeds both the openJoin permission and this separate argument.
            val openJoinIsPublic = nameErrorData.value ?: false
            controller.updateGroup(
                    updatedProfile,
                    groupPassword,
                    openJoinIsPublic,
                    this)
        }
    }

    override fun isFormValid(): Boolean {
        val validPassword: Boolean
        // Recomputing first makes the check see the current password and flags rather than the
        // last observer-driven value.
        updatePasswordError()
        validPassword = passwordError.value == null

        return validPassword && super.isFormValid() && currentProfile != null
    }

    private fun applyProfile(profile : GroupProfile) {
        // Set before any field is copied, so later steps can rely on the loaded profile.
        currentProfile = profile
        currentGroupIcon().a(profile.icon)
        nameData.a(profile.name)
        titleData.a(profile.tags)
        subtitleData.a(profile.permissions?.description)
        nameEnabledData.a(profile.isModerated)

        uploadingErrorData.a(profile.permissions?.isPasswordProtected)
        uploadingFlag.a(profile.permissions?.isModerated)
        avatarVisibleData.a(profile.permissions?.isInviteOnly)
        passwordVisibleData.a(profile.permissions?.isOpenJoin)
        uploadErrorData.a(profile.isFeatured)
        // True only when the entry level's owner id equals accountController.contact's id; with no
        // contact the right side is null.
        passwordEnabledData.a(profile.entryLevel.ownerId == accountController.contact?.id)

        nameErrorData.a(profile.permissions?.isPublicAllowed)
        // Gets the same isPublicAllowed value as nameErrorData above.
        passwordRequiredCheck().a(profile.permissions?.isPublicAllowed)

        entryLevelProgressData.a(profile.permissions?.rank)
        selectedCategoryData.a(profile.permissions?.category)
        languageData.a(profile.permissions?.level)

        // Called after all copies, so when nameErrorData or avatarVisibleData is true its false
        // for nameEnabledData and passwordVisibleData overrides the isModerated and isOpenJoin
        // values applied above.
        updateSaveEnabled()
    }

    override fun onProfileLoaded(profile: GroupProfile) {
        // Both load and update go through applyProfile.
        onProfileUpdated(profile)
    }

    override fun onProfileUpdated(profile: GroupProfile) {
        applyProfile(profile)
    }

    override fun onAvatarChanged(avatar: Long) {

    }

    fun initGroupId(groupId: Long?) {
        // Only the first non-null id sticks: initGroupId(5) then initGroupId(7) keeps 5 and loads
        // once, while a null call leaves room for a later id.
        if (this.groupId == null) {
            this.groupId = groupId
            loadProfile()
        }
    }

    override fun onResult(response: ConnectionResponse<GroupProfile>?, request: UpdateGroupRequest?) {
        // Unlike creation, every failure shows this one string; status and error codes are not
        // inspected.
        var groupsUpdateError = Strings.group_profile_update_error

        if (response != null && request != null) {
            if (response.isSuccessful) {
                val responseGroup = response.data()
                if (responseGroup != null) {
                    val imageUri = imageUriData.value
                    // With an image picked, the avatar upload takes over; otherwise the flag is
                    // handed false, the group stored and the form reset.
                    if (imageUri != null) {
                        // Perform upload
                        AvatarUploadAsyncTask(
                                imageUri,
                                responseGroup.id,
                                responseGroup.avatar)
                                .execute()
                    } else {
                        uploadingFlagData.a(false)
                        groupRepo.putGroupProfile(
                                responseGroup.id,
                                responseGroup.avatar)
                        resetState()
                    }
                } else {
                    // Some bad things have happened if the response is successful but the profile is still null
                    showUploadProgress(groupsUpdateError)
                }
            } else {
                showUploadProgress(groupsUpdateError)
            }
        } else {
            showUploadProgress(groupsUpdateError)
        }
    }

    private class PasswordErrorObserver(private val impl : FragmentGroupModifyViewModelImpl) : Observer<Int?> {
        override fun onChanged(changedTo: Int?) = impl.updatePasswordEnabled()
    }

    private class NameErrorObserver(private val impl : FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateSaveEnabled()
    }

    private class NameValidObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateNameValid()
    }

    private class PasswordVisibleObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updatePasswordError()
    }

    private class PasswordObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<String> {
        override fun onChanged(changedTo: String?) = impl.updatePasswordError()
    }

    private class PasswordErrorObserver2(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updatePasswordError()
    }

    private class PasswordEnabledObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateSubmitEnabled()
    }

    private class SaveEnabledObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateSubmitEnabled()
    }

    private class AvatarVisibleObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateSaveEnabled()
    }

    private class SubmitEnabledObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean> {
        override fun onChanged(changedTo: Boolean?) = impl.updateNameValid()
    }

    private class SubmitObserver(private val impl: FragmentGroupModifyViewModelImpl) : Observer<Boolean?> {
        override fun onChanged(changedTo: Boolean?) = impl.updatePasswordEnabled()
    }

}
