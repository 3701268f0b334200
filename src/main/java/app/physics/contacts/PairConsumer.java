/*
 * Single-method sink that takes two untyped objects and returns nothing.
 */
package app.physics.contacts;

public interface PairConsumer {

    void accept(Object first, Object second);
}
