package app.physics.contacts;

import org.jbox2d.common.b_2;

public abstract class ContactBase {

    /**
     * Fixed at construction. contactFlags starts with no bits set.
     */
    protected final b_2 settings;

    protected int contactFlags = 0;

    public ContactBase(b_2 argSettings) {
        this.settings = argSettings;
    }

}
