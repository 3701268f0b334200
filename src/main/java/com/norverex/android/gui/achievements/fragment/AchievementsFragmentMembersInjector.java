/*
 * Holds providers for four dependencies of AchievementsDirectoryFragment and offers static methods
 * that each write one resolved value into one fragment field. The constructor only keeps the
 * providers. The static methods take finished instances rather than providers and do not depend on
 * each other, so they can run in any order. Several target fields are named differently from the
 * parameters, so check the assignment, not the method name, when tracing where a value lands.
 */
package com.norverex.android.gui.achievements.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class AchievementsFragmentMembersInjector  {


    private final Provider<ViewModelProvider.Factory> viewModelFactory;

    private final Provider<AvatarUtil> uiUtils;
    private final Provider<ProfileStateSource> profileManager;
    private final Provider<InfoSheetsManager> infoSheets;

    public AchievementsFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory, Provider<AvatarUtil> uiUtils, Provider<ProfileStateSource> profileManager, Provider<InfoSheetsManager> infoSheets) {


        this.viewModelFactory = viewModelFactory;
        this.uiUtils = uiUtils;

        this.profileManager = profileManager;
        this.infoSheets = infoSheets;
    }


    /**
     * Writes the AvatarUtil into the fragment's avatarUtilExtension field; nothing named uiUtils
     * exists on the fragment side.
     */
    public static void injectUiUtils(AchievementsDirectoryFragment instance, AvatarUtil uiUtils) {
        instance.avatarUtilExtension = uiUtils;
    }

    /**
     * Stored in the fragment's infoSheetsManager field.
     */
    public static void injectInfoSheets(AchievementsDirectoryFragment instance, InfoSheetsManager infoSheets) {
        instance.infoSheetsManager = infoSheets;
    }

    /**
     * The ProfileStateSource lands in the field loggedInUser.
     */
    public static void injectProfileManager(AchievementsDirectoryFragment instance, ProfileStateSource profileManager) {
        instance.loggedInUser = profileManager;
    }


/**
 * Overwrites any factory already set on the fragment; there is no null check.
 */
public static void injectViewModelFactory(AchievementsDirectoryFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
        }
        }
