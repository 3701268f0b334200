package com.norverex.core.controller;

import app.auth.cognito.CognitoSessionManager;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class-keyed registry, reached statically through the most recently constructed instance.
 */
public class SingletonProvider {
    private static SingletonProvider instance;
    private final HashMap singletons = new HashMap();
    private final ConcurrentHashMap concurrentSingletons = new ConcurrentHashMap(0, 0.9f, 1);

    private SingletonProvider() {
    }

    /**
     * Each construction replaces the static instance, so getSingleton always reads from the newest
     * provider.
     */
    public SingletonProvider(ServerEventController connection, LoginController login, CognitoSessionManager settings) {
        instance = this;
        register(ServerEventController.class, connection);
        register(LoginController.class, login);
        register(CognitoSessionManager.class, settings);
    }

    /**
     * Adds a singleton object to the SingletonProvider instance
     * @param objectClass The class of the singleton to add. This will be used to
     *                    find it so ensure the same parameter is used in getSingleton()
     * @param singleton The singleton to add.
     */
    private <T>void register(Class<T> objectClass, Object singleton) {
        // A null or mismatched object fails isInstance and throws here. This is why the later cast
        // in lookup cannot fail for registered entries.
        if (!objectClass.isInstance(singleton)) {
            throw new IllegalArgumentException("The provided object must be an " +
                    "instance of the provided class");
        }

        singletons.put(objectClass, singleton);
    }

    /** The singleton of that class, typed. */
    public static <T> T get(Class<T> objectClass) {
        return objectClass.cast(getSingleton(objectClass));
    }

    /** Adds a singleton that is made after the provider (the message store as the ChatController). */
    public static <T> void put(Class<T> objectClass, T singleton) {
        // Made before any provider (no app graph): nothing to add it to.
        if (instance != null) {
            instance.concurrentSingletons.put(objectClass, singleton);
        }
    }

    public static <T>Object getSingleton(Class<T> objectClass) {
        // Throws NullPointerException if no provider has been constructed yet.
        return instance.lookup(objectClass);
    }

    /**
     * Returns the requested singleton
     *
     * @param <T> The class of the returned object
     * @param objectClass The class of the requested singleton. Ensure the same
     *                    parameter was used in the call to register()
     * @return The singleton object
     */
    public <T>Object lookup(Class<T> objectClass) {
        // The concurrent map is checked first, so an entry there takes precedence over one
        // registered for the same class.
        Object singleton = this.concurrentSingletons.get(objectClass);

        if (singleton != null) {
            return objectClass.cast(singleton);
        }

        singleton = this.singletons.get(objectClass);

        // Keys are exact Class objects. Asking for a superclass or interface of a registered class
        // ends here and throws.
        if (singleton == null) {
            throw new SingletonNotFoundException(objectClass);
        }

        return objectClass.cast(singleton);
    }

    static class SingletonNotFoundException extends RuntimeException {
        SingletonNotFoundException(Class clazz) {
            super("Singleton for class " + clazz.getSimpleName() +
                    " not found. Is SingletonProvider handling it?");
        }
    }
}
