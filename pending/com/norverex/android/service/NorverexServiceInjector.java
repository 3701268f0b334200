/*
 * Holds eight a_2 values passed to the constructor and offers static methods that each write one
 * dependency into a field of a NorverexService. The constructor only stores its arguments. Each
 * static method takes the target service and the value, works independently of the others, and
 * overwrites whatever the field held, so the last call for a field wins. No order among the inject
 * calls is needed by the code shown here.
 */
package com.norverex.android.service;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.connection.SocketConnection;

import q8.a_2;

/**
 * Each static inject method assigns one field of the given NorverexService directly, with no null
 * check.
 */
public final class NorverexServiceInjector {
   /**
    * The fields use the raw type a_2, while the constructor takes parameterized a_2 values, so the
    * element type of each one is not kept on the field.
    */
   private final a_2 storageProvider;
   private final a_2 environmentProvider;
   private final a_2 connectionProvider;
   private final a_2 loginProvider;
   private final a_2 newsfeedProvider;
   private final a_2 notificationProvider;
   private final a_2 notificationV2Provider;
   private final a_2 serviceProvider;

   /**
    * Arguments are stored in parameter order; note that serviceProvider receives the a_2 of
    * SignInController, not a service.
    */
   public NorverexServiceInjector(a_2<NorverexPreferences> storageProvider, a_2<NorverexEnvironment> environmentProvider, a_2<SocketConnection> connectionProvider, a_2<LoginController> loginProvider, a_2<NewsFeedRepository> newsfeedProvider, a_2<NotificationHelper> notificationProvider, a_2<NotificationRepository> notificationV2Provider, a_2<SignInController> serviceProvider) {
      this.storageProvider = storageProvider;
      this.environmentProvider = environmentProvider;
      this.connectionProvider = connectionProvider;
      this.loginProvider = loginProvider;
      this.newsfeedProvider = newsfeedProvider;
      this.notificationProvider = notificationProvider;
      this.notificationV2Provider = notificationV2Provider;
      this.serviceProvider = serviceProvider;
   }

   /**
    * NorverexService is in this package and is not imported, so its fields must be at least
    * package-visible for these direct assignments to compile.
    */
   public static void injectLoginController(NorverexService instance, LoginController loginController) {
      instance.loginController = loginController;
   }

   public static void injectEnvironment(NorverexService instance, NorverexEnvironment environment) {
      instance.environment = environment;
   }

   public static void injectPreferences(NorverexService instance, NorverexPreferences preferences) {
      instance.preferences = preferences;
   }

   public static void injectConnection(NorverexService instance, SocketConnection connection) {
      instance.connection = connection;
   }

   public static void injectNotificationHelper(NorverexService instance, NotificationHelper notificationHelper) {
      instance.notificationHelper = notificationHelper;
   }

   public static void injectNotificationRepository(NorverexService instance, NotificationRepository notificationRepository) {
      instance.notificationRepository = notificationRepository;
   }

   public static void injectNewsFeedRepository(NorverexService instance, NewsFeedRepository newsFeedRepository) {
      instance.newsFeedRepository = newsFeedRepository;
   }

   public static void injectSignInController(NorverexService instance, SignInController signInController) {
      instance.signInController = signInController;
   }
}
