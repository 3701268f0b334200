package com.norverex.android.di;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.connection.SocketClient;
import com.norverex.connection.SocketConnection;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds the concrete app component and the builders and injectors of its subcomponents, all as
 * private nested classes.
 */
public final class DaggerAppComponent {

  private static final class DialogInjectorImpl implements com.norverex.android.di.DialogInjector {
    /**
     * Only the component reference is kept; the dialog passed in is not stored.
     */
    private DialogInjectorImpl(com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl, com.norverex.android.gui.dialog.CopyrightDialog copyrightDialog) {
      this.appComponentImpl = appComponentImpl;
    }

    private final com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl;

    private final com.norverex.android.di.DaggerAppComponent.DialogInjectorImpl dialogInjector = this;

    @Override
    public void inject(CopyrightDialog arg0) {
    }
  }

  /**
   * Creates the achievements-directory subcomponent, one per activity instance passed to create.
   */
  private static final class AchievementsDirectoryBuilder implements com.norverex.android.di.ActivityAchievementsDirectorySubcomponent.Builder {
    private AchievementsDirectoryBuilder(com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    private final com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl;

    @Override
    public com.norverex.android.di.ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory arg0) {
      // A null activity is rejected here, so the failure surfaces when the subcomponent is created
      // rather than later during injection.
      Preconditions.checkNotNull(arg0);
      return new com.norverex.android.di.DaggerAppComponent.AchievementsDirectoryInjector(appComponentImpl, arg0);
    }
  }

  /**
   * Every binding is held as a raw Provider, so each get() result is cast where it is used. A
   * binding of the wrong type fails with ClassCastException only when that call runs, not when the
   * component is built.
   */
  private static final class AppComponentImpl implements NorverexApplicationComponent {
    // Providers for the component's bindings.
    private Provider providerOne;

    private Provider providerTwo;

    private Provider providerThree;

    private Provider providerFour;

    private Provider providerFive;

    private Provider providerSix;

    private Provider providerSeven;

    private Provider providerEight;

    private Provider providerNine;

    private Provider providerTen;

    private Provider providerEleven;

    private Provider providerTwelve;

    private Provider providerThirteen;

    private Provider providerFourteen;

    private Provider providerFifteen;

    private Provider providerSixteen;

    private Provider providerSeventeen;

    private Provider providerEighteen;

    private Provider providerNineteen;

    private Provider providerTwenty;

    private Provider providerTwentyOne;

    private Provider providerTwentyTwo;

    private Provider providerTwentyThree;

    private Provider providerTwentyFour;

    private Provider providerTwentyFive;

    private Provider providerTwentySix;

    private Provider providerTwentySeven;

    private Provider providerTwentyEight;

    private Provider providerTwentyNine;

    private Provider providerThirty;

    private Provider providerThirtyOne;

    private Provider providerThirtyTwo;

    private Provider providerThirtyThree;

    private Provider providerThirtyFour;

    private Provider providerThirtyFive;

    private Provider providerThirtySix;

    private Provider providerThirtySeven;

    private Provider providerThirtyEight;

    private Provider providerThirtyNine;

    private Provider providerForty;

    private Provider providerFortyOne;

    private Provider providerFortyTwo;

    private Provider providerFortyThree;

    private Provider providerFortyFour;

    private Provider providerFortyFive;

    private Provider providerFortySix;

    private Provider providerFortySeven;

    private Provider contextProvider;

    private Provider providerFortyEight;

    private Provider providerFortyNine;

    private Provider providerFifty;

    private Provider providerFiftyOne;

    private Provider providerFiftyTwo;

    private Provider providerFiftyThree;

    private Provider providerFiftyFour;

    private Provider providerFiftyFive;

    private Provider providerFiftySix;

    private Provider providerFiftySeven;

    private Provider providerFiftyEight;

    private Provider notificationRepositoryProvider;

    private Provider providerFiftyNine;

    private Provider providerSixty;

    private Provider providerSixtyOne;

    private Provider providerSixtyTwo;

    private Provider providerSixtyThree;

    private Provider providerSixtyFour;

    private Provider providerSixtyFive;

    private Provider providerSixtySix;

    private Provider providerSixtySeven;

    private Provider providerSixtyEight;

    private Provider providerSixtyNine;

    private Provider providerSeventy;

    private Provider providerSeventyOne;

    private Provider providerSeventyTwo;

    private Provider providerSeventyThree;

    private Provider providerSeventyFour;

    private Provider providerSeventyFive;

    private Provider providerSeventySix;

    private Provider providerSeventySeven;

    private Provider providerSeventyEight;

    private Provider providerSeventyNine;

    private Provider providerEighty;

    private Provider providerEightyOne;

    private Provider providerEightyTwo;

    private Provider providerEightyThree;

    private Provider providerEightyFour;

    private Provider providerEightyFive;

    private Provider providerEightySix;

    private Provider providerEightySeven;

    private Provider socketConnectionProvider;

    private Provider providerEightyEight;

    private Provider providerEightyNine;

    private Provider providerNinety;

    private Provider providerNinetyOne;

    private Provider providerNinetyTwo;

    private Provider providerNinetyThree;

    private Provider providerNinetyFour;

    private Provider providerNinetyFive;

    private Provider providerNinetySix;

    private Provider providerNinetySeven;

    /**
     * Self-reference kept alongside the providers so that nested injectors can reach this
     * component.
     */
    private final AppComponentImpl component = this;

    private final NorverexApplication application;

    private final ConnectionModule connectionModule;

    /**
     * The SocketConnection is fetched from its provider on each call and passed together with the
     * connection module.
     */
    private SocketClient createConnection() {
      return ConnectionWrapperFactory.provideConnectionWrapper(connectionModule, (SocketConnection) socketConnectionProvider.get());
    }

    /**
     * Returns a new NotificationHelper on each call. Whether the context and repository are shared
     * between calls depends on how those two providers are scoped.
     */
    private NotificationHelper createNotificationHelper() {
      return new NotificationHelper((Context) contextProvider.get(),
          (NotificationRepository) notificationRepositoryProvider.get());
    }

    /**
     * Uses the application instance held by this component rather than one fetched from a
     * provider.
     */
    private BillingLifecycle createCreditPurchaseHelper() {
      return CreditPurchaseFactory.provideCreditPurchase(applicationModule, application);
    }

    /**
     * Builds a new injector on every call. The string-keyed factory map is always empty, so
     * lookups go only through the class-keyed map.
     */
    private DispatchingAndroidInjector getDispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfFactory(), ImmutableMap.of());
    }
  }
}
