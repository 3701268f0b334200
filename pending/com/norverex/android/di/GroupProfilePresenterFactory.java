package com.norverex.android.di;

import com.norverex.android.gui.group.profile.GroupMuteStore;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a GroupMuteStore from AppModule.provideGroupSubscriptionChecker, which takes no
 * dependencies.
 */
public final class GroupProfilePresenterFactory implements Factory<GroupMuteStore> {
    private final AppModule module;

    public GroupProfilePresenterFactory(AppModule module) {
        this.module = module;
    }

    public static GroupProfilePresenterFactory create(AppModule module) {
        return new GroupProfilePresenterFactory(module);
    }

    public static GroupMuteStore provideGroupProfilePresenter(AppModule instance) {
        return Preconditions.f(instance.provideGroupSubscriptionChecker());
    }

    @Override
    public GroupMuteStore get() {
        // Every call goes back to the module, so sharing depends on that method alone.
        return provideGroupProfilePresenter(this.module);
    }
}
