/*
 * Builds BlockedListViewModelImpl from the application, a ContactListService and a
 * BlockedListViewRepo. The three providers are stored at construction and resolved only inside
 * get(), which passes the values to newInstance in that order. newInstance constructs a new view
 * model on every call.
 */
package com.norverex.android.gui.blocked;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.blocked.repo.BlockedListViewRepo;
import com.norverex.core.controller.contactlist.ContactListService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlockedPresenterFactory implements Factory<BlockedListViewModelImpl> {
    private final Provider<NorverexApplication> application;

    private final Provider<ContactListService> contactListController;

    private final Provider<BlockedListViewRepo> blockedRepository;

    public BlockedPresenterFactory(Provider<NorverexApplication> application, Provider<ContactListService> contactListService, Provider<BlockedListViewRepo> service) {
        this.application = application;
        // contactListController holds the provider named contactListService, and blockedRepository
        // holds the one named service.
        contactListController = contactListService;
        blockedRepository = service;
    }

    public static BlockedPresenterFactory create(Provider<NorverexApplication> application, Provider<ContactListService> contactListService, Provider<BlockedListViewRepo> service) {
        return new BlockedPresenterFactory(application, contactListService, service);
    }

    public static BlockedListViewModelImpl newInstance(NorverexApplication social, ContactListService controller, BlockedListViewRepo store) {
        return new BlockedListViewModelImpl(social, controller, store);
    }

    @Override
    public BlockedListViewModelImpl get() {
        // Each call resolves the three providers afresh, so the view model receives whatever each
        // provider yields at that moment.
        return newInstance(application.get(), contactListController.get(), blockedRepository.get());
    }
}
