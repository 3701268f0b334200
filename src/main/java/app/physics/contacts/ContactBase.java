/*
 * Abstract base that keeps the jbox2d Settings it is given and an int flag field starting at zero.
 */
package app.physics.contacts;

import org.jbox2d.common.Settings;

public abstract class ContactBase {

    protected final Settings settings;

    protected int contactFlags = 0;

    public ContactBase(Settings argSettings) {
        this.settings = argSettings;
    }

}
