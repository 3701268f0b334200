/*
 * Backs the create-group form on top of the shared group change view model. init fills the default
 * language for the account and passes true to the password, visibility, name and submit flags.
 * onSubmit turns the form into a new GroupProfile and hands it to groupController.createGroup with
 * this view model as listener. onResult then either starts an avatar upload, stores the created
 * group and resets the form, or picks an error string for showUploadProgress.
 */
package com.norverex.android.gui.group.create

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import com.norverex.android.NorverexApplication
import com.norverex.android.Strings
import com.norverex.android.data.callback.GroupChangeListener
import com.norverex.android.data.group.GroupEntryLevel
import com.norverex.android.data.group.GroupProfile
import com.norverex.android.base.connection.ConnectionResponse
import com.norverex.android.base.connection.request.CreateGroupRequest
import com.norverex.android.base.profiles.storage.GroupRepository
import com.norverex.android.gui.group.shared.FragmentGroupChangeViewModelImpl
import com.norverex.android.gui.group.shared.GroupLanguages
import com.norverex.core.controller.account.AccountController
import com.norverex.core.controller.group.GroupController2
import javax.inject.Inject

class FragmentGroupCreateViewModelImpl
@Inject constructor(
        application: NorverexApplication,
        groupRepo: GroupRepository,
        groupController: GroupController2,
        accountController: AccountController
)
    : FragmentGroupChangeViewModelImpl(application, groupRepo, groupController),
        GroupChangeListener<GroupProfile, CreateGroupRequest>
{

    // Always null, since no group exists before creation succeeds.
    override val groupId: Long? = null
    override val nameValid = MutableLiveData<Boolean>()
    override val saveEnabled = MutableLiveData<Boolean>()
    override val submitEnabled = MutableLiveData<Boolean>()
    override val passwordError = MutableLiveData<Int?>()
    // True only for a non-empty name: null or "" gives false, "a" gives true.
    override val passwordEnabled: LiveData<Boolean> = Transformations.map(nameData) { name ->
        !name.isNullOrEmpty()
    }
    // Example: "" maps to Strings.too_short, "abc" maps to null.
    override val nameError: LiveData<Int?> = Transformations.map(nameData) { name ->
        if (name.isNullOrEmpty()) Strings.too_short
        else null
    }

    private val canCreateFlag: Boolean = true

    init {
        languageData.a(GroupLanguages.defaultLanguage(accountController))
        passwordEnabledData.a(true)
        passwordVisibleData.a(true)
        nameEnabledData.a(true)
        submitEnabled.a(true)
    }

    // Always true, because canCreateFlag is a constant.
    override val isReady: Boolean
        get() = canCreateFlag

    override fun onSubmit() {
        // Missing form values fall back to "", false or 0, so a never-touched field still yields a
        // profile.
        val name = nameData.value ?: ""
        val tags =  titleData.value ?: ""
        // isModerated is read from nameEnabledData, which init passes true to.
        val isModerated = nameEnabledData.value ?: false
        val entryLevel = GroupEntryLevel(
                -1L,
                "")

        val permissions = GroupProfile.Permissions(
                languageData.value ?: 0,
                subtitleData.value,
                selectedCategoryData.value ?: 0,
                entryLevelProgressData.value ?: 0,
                false,
                passwordVisibleData.value ?: false,
                uploadingErrorData.value ?: false,
                false,
                false)

        val profile = GroupProfile(
                -1L,
                "",
                -1,
                name,
                tags,
                0f,
                0,
                false,
                false,
                isModerated,
                entryLevel,
                permissions)

        uploadingFlagData.a(true)

        // Passing this routes the outcome to onResult below.
        groupController.createGroup(profile, this)
    }

    override fun onResult(response: ConnectionResponse<GroupProfile>?, request: CreateGroupRequest?) {
        // Stays generic unless a 403 response carries one of the codes handled below.
        var error = Strings.group_create_error_generic

        if (response != null && request != null) {
            if (response.isSuccessful) {
                val responseGroup = response.data()
                if (responseGroup != null) {
                    val imageUri = imageUriData.value
                    // With an image picked, the avatar upload takes over and uploadingFlagData is
                    // not handed false on this path.
                    if (imageUri != null) {
                        // Perform upload
                        AvatarUploadAsyncTask(imageUri, responseGroup.id, responseGroup.avatar)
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
                    showUploadProgress(error)
                }
            } else {
                // Only status 403 with error code 10, 9 or 8 selects a specific message; for
                // example 403 with code 9 gives the banned-name string, while 403 with code 7 or a
                // 500 keeps the generic one.
                if (response.statusCode() == 403) {
                    when (response.errorCode()) {
                        10 -> {
                            error = Strings.cannot_join_group_description
                        }
                        9 -> {
                            error = Strings.group_create_error_banned_name_6000
                        }
                        8 -> {
                            error = Strings.group_create_error_already_exists
                        }
                    }
                }

                showUploadProgress(error)
            }
        } else {
            // A null response or request also ends in the generic error.
            showUploadProgress(error)
        }
    }
}
