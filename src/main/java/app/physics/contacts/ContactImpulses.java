/*
 * Plain holder of normal and tangent impulses, two slots each, plus a count.
 */
package app.physics.contacts;

public class ContactImpulses {

    public float[] normalImpulses = new float[2];

    public float[] tangentImpulses = new float[2];

    public int count;
}
