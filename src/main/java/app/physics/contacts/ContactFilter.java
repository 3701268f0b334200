/*
 * Decides whether two fixtures may collide, using only their filter data.
 */
package app.physics.contacts;

import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

public class ContactFilter {


    public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {

        Filter filterA = fixtureA.getFilterData();
        Filter filterB = fixtureB.getFilterData();

        // A shared nonzero group overrides the bits: positive means collide, negative means never;
        // e.g. both -3 gives false.
        if (filterA.groupIndex == filterB.groupIndex && filterA.groupIndex != 0) {
            return filterA.groupIndex > 0;
        }

        // Both directions must match, e.g. maskA 0x2 with categoryB 0x2 passes only if maskB also
        // shares a bit with categoryA.
        boolean collide = (filterA.maskBits & filterB.categoryBits) != 0
                && (filterA.categoryBits & filterB.maskBits) != 0;
        return collide;
    }

}
