package com.norverex.android.gui.group.change

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * Observable state for the group change screen, on top of the avatar handling from AvatarChanger.
 */
interface GroupChangeState : AvatarChanger {
    val groupId: Long?

    val errorLiveData: MutableLiveData<*>

    val closeLiveData: LiveData<UnitEvent?>

    val errorMessageLiveData: LiveData<String?>

    val titleLiveData: MutableLiveData<String?>

    val subtitleLiveData: MutableLiveData<String?>

    val warningLiveData: MutableLiveData<String?>

    val name: MutableLiveData<String?>

    val nameHintLiveData: MutableLiveData<String?>

    val locationLiveData: MutableLiveData<String?>

    val languages: MutableList<Language>

    val languageCodes: MutableList<String?>

    val regions: MutableList<String>

    val languageLiveData: LiveData<Language?>

    val categoryLiveData: LiveData<*>

    val description: MutableLiveData<String?>

    val descriptionLiveData: MutableLiveData<String?>

    val visibilityLiveData: LiveData<*>

    val privacyLiveData: MutableLiveData<*>

    /**
     * A plain value, so observers are not told when it changes.
     */
    val isPublic: Boolean

    val ageRestrictionLiveData: MutableLiveData<*>

    val membersLiveData: MutableLiveData<Int?>

    val timeoutLiveData: MutableLiveData<Int?>

    val websiteLiveData: MutableLiveData<String?>

    /**
     * Changing the list in place does not notify observers; a new value has to be set for them to
     * update.
     */
    val tagsLiveData: MutableLiveData<MutableList<String?>>

    val loadingLiveData: LiveData<Boolean?>

    val saveEnabledLiveData: MutableLiveData<Boolean?>

    val hasChangesLiveData: LiveData<Boolean?>

    val submitEnabledLiveData: MutableLiveData<Boolean?>

    val createdLiveData: LiveData<*>

    val allowedFileTypes: List<String?>

    val avatarLiveData: LiveData<String?>

    val coverLiveData: MutableLiveData<String?>

    /**
     * Returns every Language constant in declaration order, as a new list each call, so callers
     * may change it freely.
     */
    fun defaultEntries(): MutableList<Language> {
        return Language.values().toMutableList()
    }
}
