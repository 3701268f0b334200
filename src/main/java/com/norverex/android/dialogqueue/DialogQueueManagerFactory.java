/*
 * Dagger factory that builds a DialogQueueViewModel from a DialogQueueController and a
 * DeepLinkRouter, both resolved from providers on each get. The static newDialogQueueManager
 * helper performs the construction.
 */
package com.norverex.android.dialogqueue;

import com.norverex.android.util.DeepLinkRouter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DialogQueueManagerFactory implements Factory<DialogQueueViewModel> {
    private final Provider<DialogQueueController> queueProvider;
    /**
     * Yields a DeepLinkRouter despite its utility name.
     */
    private final Provider<DeepLinkRouter> utilityProvider;

    public DialogQueueManagerFactory(Provider<DialogQueueController> queueProvider,
                                     Provider<DeepLinkRouter> utilityProvider) {
        this.queueProvider = queueProvider;
        this.utilityProvider = utilityProvider;
    }

    public static DialogQueueManagerFactory create(Provider<DialogQueueController> queueProvider,
                                                   Provider<DeepLinkRouter> utilityProvider) {
        return new DialogQueueManagerFactory(queueProvider, utilityProvider);
    }

    public static DialogQueueViewModel newDialogQueueManager(DialogQueueController queue,
                                                             DeepLinkRouter deepLinkRouter) {
        return new DialogQueueViewModel(queue, deepLinkRouter);
    }

    @Override
    public DialogQueueViewModel get() {
        // Each call creates a new view model, resolving the queue first and then the router.
        return newDialogQueueManager(queueProvider.get(), utilityProvider.get());
    }
}
