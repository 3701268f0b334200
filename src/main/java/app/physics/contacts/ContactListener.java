/*
 * Callbacks across a contact's life: begin, end, before solving with the previous manifold, and
 * after solving with impulses.
 */
package app.physics.contacts;

import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public interface ContactListener {

    void beginContact(Contact contact);

    void endContact(Contact contact);

    void postSolve(Contact contact, ContactImpulses contactImpulse);

    void preSolve(Contact contact, Manifold oldManifold);
}
