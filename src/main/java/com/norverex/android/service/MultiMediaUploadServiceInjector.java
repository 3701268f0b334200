/*
 * Holds seven Provider values given to the constructor and offers static methods that each assign
 * one dependency straight into a field of a MultiMediaUploadService. The constructor only stores
 * its arguments. The inject methods are independent of each other and simply overwrite their
 * field, so the code gives no required call order, and a repeated call keeps the last value.
 */
package com.norverex.android.service;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.util.message.MultiMediaMessageController;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class MultiMediaUploadServiceInjector {
   /**
    * Declared as raw Provider, while the constructor takes typed ones, so the type of each field's
    * value is lost at this level.
    */
   private final Provider notificationV2Provider;
   private final Provider messageControllerProvider;
   private final Provider messageModelProvider;
   private final Provider loginProvider;
   private final Provider scopeProvider;
   private final Provider ioDispatcherProvider;
   private final Provider applicationProvider;

   /**
    * Each argument goes to the field of the same name; messageModelProvider supplies the
    * MessageStore.
    */
   public MultiMediaUploadServiceInjector(Provider<NotificationRepository> notificationV2Provider, Provider<MultiMediaMessageController> messageControllerProvider, Provider<MessageStore> messageModelProvider, Provider<LoginController> loginProvider, Provider<CoroutineScopeProvider> scopeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<NorverexApplication> applicationProvider) {
      this.notificationV2Provider = notificationV2Provider;
      this.messageControllerProvider = messageControllerProvider;
      this.messageModelProvider = messageModelProvider;
      this.loginProvider = loginProvider;
      this.scopeProvider = scopeProvider;
      this.ioDispatcherProvider = ioDispatcherProvider;
      this.applicationProvider = applicationProvider;
   }

   /**
    * MultiMediaUploadService is in this package and is not imported, so these fields must be
    * visible from the package for the direct writes to compile.
    */
   public static void injectNotificationRepository(MultiMediaUploadService instance, NotificationRepository notificationRepository) {
      instance.notificationRepository = notificationRepository;
   }

   public static void injectApplication(MultiMediaUploadService instance, NorverexApplication application) {
      instance.application = application;
   }

   public static void injectIoDispatcher(MultiMediaUploadService instance, CoroutineDispatcher ioDispatcher) {
      instance.ioDispatcher = ioDispatcher;
   }

   public static void injectLoginController(MultiMediaUploadService instance, LoginController loginController) {
      instance.loginController = loginController;
   }

   public static void injectMessageStore(MultiMediaUploadService instance, MessageStore messageStore) {
      instance.messageStore = messageStore;
   }

   public static void injectMessageController(MultiMediaUploadService instance, MultiMediaMessageController messageController) {
      instance.messageController = messageController;
   }

   /**
    * Note that scopeProvider here is a CoroutineScopeProvider value, not a Provider.
    */
   public static void injectScopeProvider(MultiMediaUploadService instance, CoroutineScopeProvider scopeProvider) {
      instance.scopeProvider = scopeProvider;
   }
}
