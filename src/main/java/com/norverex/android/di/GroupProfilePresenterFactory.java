/*
 * Hands out a GroupMuteStore from AppModule2 with no inputs. Each get() calls the module anew.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.profile.GroupMuteStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a GroupMuteStore from AppModule2.provideGroupSubscriptionChecker, which takes no
 * dependencies.
 */
public final class GroupProfilePresenterFactory implements Factory<GroupMuteStore> {
    private final AppModule2 module;

    public GroupProfilePresenterFactory(AppModule2 module) {
        this.module = module;
    }

    public static GroupProfilePresenterFactory create(AppModule2 module) {
        return new GroupProfilePresenterFactory(module);
    }

    /**
     * The names differ: this method is provideGroupProfilePresenter, but it calls the module's
     * provideGroupSubscriptionChecker. A null result throws NullPointerException.
     */
    public static GroupMuteStore provideGroupProfilePresenter(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideGroupSubscriptionChecker());
    }

    @Override
    public GroupMuteStore get() {
        return provideGroupProfilePresenter(this.module);
    }
}
