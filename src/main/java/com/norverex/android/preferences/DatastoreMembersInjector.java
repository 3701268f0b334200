/*
 * Holds a StageDataStore provider and offers a static method that writes a given StageDataStore
 * straight into an AudioStageFragment's stageDataStore field.
 */
package com.norverex.android.preferences;

import com.norverex.android.datastore.StageDataStore;

public final class DatastoreMembersInjector {
    private final javax.inject.Provider datastoreProvider;

    public DatastoreMembersInjector(javax.inject.Provider<StageDataStore> provider) {
        this.datastoreProvider = provider;
    }

    public static void injectDatastore(AudioStageFragment audioStageFragment, StageDataStore stageDataStore) {
        audioStageFragment.stageDataStore = stageDataStore;
    }
}
