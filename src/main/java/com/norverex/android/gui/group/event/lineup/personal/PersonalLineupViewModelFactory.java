/*
 * Supplies PersonalLineupViewModelImpl for Dagger from providers of a NorverexApplication, a
 * ProfileStateSource, a PersonalEventListRepo and a GroupEventStore. Construction, whether direct
 * or through create, only stores the providers. get() resolves one value from each in that order,
 * casts it and forwards the four values to newInstance. newInstance calls the view model's
 * constructor with the same order.
 */
package com.norverex.android.gui.group.event.lineup.personal;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonalLineupViewModelFactory implements Factory<PersonalLineupViewModelImpl> {
    /**
     * These are raw Provider fields, and get() relies on the constructor's generic types when it
     * casts their results.
     */
    private final Provider applicationProvider;
    private final Provider profileStateSourceProvider;
    private final Provider personalEventListRepoProvider;
    private final Provider groupEventStoreProvider;

    /**
     * The application provider must yield a NorverexApplication, not a plain Application, because
     * get() casts to it.
     */
    public PersonalLineupViewModelFactory(Provider<NorverexApplication> applicationProvider, Provider<ProfileStateSource> profileStateSourceProvider, Provider<PersonalEventListRepo> personalEventListRepoProvider, Provider<GroupEventStore> groupEventStoreProvider) {
        this.applicationProvider = applicationProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.personalEventListRepoProvider = personalEventListRepoProvider;
        this.groupEventStoreProvider = groupEventStoreProvider;
    }

    /**
     * Accepts raw providers without any check, so a wrong element type shows up only as a
     * ClassCastException on a later get().
     */
    public static PersonalLineupViewModelFactory create(Provider applicationProvider, Provider profileStateSourceProvider, Provider personalEventListRepoProvider, Provider groupEventStoreProvider) {
        return new PersonalLineupViewModelFactory(applicationProvider, profileStateSourceProvider, personalEventListRepoProvider, groupEventStoreProvider);
    }

    public static PersonalLineupViewModelImpl newInstance(NorverexApplication norverexApplication, ProfileStateSource profileStateSource, PersonalEventListRepo personalEventListRepo, GroupEventStore groupEventStore) {
        return new PersonalLineupViewModelImpl(norverexApplication, profileStateSource, personalEventListRepo, groupEventStore);
    }

    @Override
    public PersonalLineupViewModelImpl get() {
        // Builds a new view model on every call and asks each provider once.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (ProfileStateSource) this.profileStateSourceProvider.get(), (PersonalEventListRepo) this.personalEventListRepoProvider.get(), (GroupEventStore) this.groupEventStoreProvider.get());
    }
}
