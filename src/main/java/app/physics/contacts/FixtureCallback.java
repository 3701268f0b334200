/*
 * Single-method callback that receives a fixture and returns a boolean.
 */
package app.physics.contacts;

import org.jbox2d.dynamics.Fixture;

public interface FixtureCallback {

	boolean reportFixture(Fixture fixture);

}
