/*
 * Dagger factory for WorkerProvider. It stores five raw providers, and on each get it takes one
 * value from each, casts it to the dependency's type and builds a new WorkerProvider. The
 * constructor takes the providers in a different order from WorkerProvider's own and assigns each
 * to its field by name.
 */
package app.work;

import com.norverex.android.base.login.LoginIdentity;
import com.norverex.android.notification.GroupEventNotificationScheduler;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.util.DeepLinkRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the app's WorkerProvider, which the WorkManager configuration (WorkConfigurationFactory)
 * takes; the five providers in the order the component hands them on.
 */
public final class WorkerProvider_Factory implements Factory<WorkerProvider> {
    /**
     * These are raw Provider types, so a provider of the wrong type shows up only at the cast in
     * get.
     */
    private final Provider loginIdentityProvider;
    private final Provider notificationRepositoryProvider;
    private final Provider notificationHelperProvider;
    private final Provider notificationSchedulerProvider;
    private final Provider deepLinkRouterProvider;

    /**
     * The parameter order is repository, scheduler, router, helper, identity. Because the types
     * are raw, two swapped arguments still compile and fail only with a ClassCastException in get.
     */
    public WorkerProvider_Factory(Provider notificationRepositoryProvider, Provider notificationSchedulerProvider,
            Provider deepLinkRouterProvider, Provider notificationHelperProvider, Provider loginIdentityProvider) {
        this.loginIdentityProvider = loginIdentityProvider;
        this.notificationRepositoryProvider = notificationRepositoryProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.notificationSchedulerProvider = notificationSchedulerProvider;
        this.deepLinkRouterProvider = deepLinkRouterProvider;
    }

    /**
     * Takes its arguments in the same order as the constructor.
     */
    public static WorkerProvider_Factory create(Provider notificationRepositoryProvider, Provider notificationSchedulerProvider,
            Provider deepLinkRouterProvider, Provider notificationHelperProvider, Provider loginIdentityProvider) {
        return new WorkerProvider_Factory(notificationRepositoryProvider, notificationSchedulerProvider, deepLinkRouterProvider,
                notificationHelperProvider, loginIdentityProvider);
    }

    @Override
    public WorkerProvider get() {
        // Nothing is cached: each get builds a separate WorkerProvider, and each one has its own
        // chat-notification receiver field. The arguments follow WorkerProvider's order: identity,
        // repository, helper, scheduler, router.
        return new WorkerProvider((LoginIdentity) this.loginIdentityProvider.get(),
                (NotificationRepository) this.notificationRepositoryProvider.get(),
                (NotificationHelper) this.notificationHelperProvider.get(),
                (GroupEventNotificationScheduler) this.notificationSchedulerProvider.get(),
                (DeepLinkRouter) this.deepLinkRouterProvider.get());
    }
}
