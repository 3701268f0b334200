package auth;

/**
 * Hands out one sign-in SDK client (Facebook's callback manager) to the screens that use it.
 */
public interface AuthClient<T> {
    T getValue();
}
