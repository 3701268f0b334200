/*
 * Single-method test that accepts or rejects one integer index.
 */
package app.physics.contacts;

public interface IndexPredicate {

    boolean acceptIndex(int index);
}
