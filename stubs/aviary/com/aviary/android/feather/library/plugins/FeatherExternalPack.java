/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.plugins;

/** A pack known from its metadata only. */
public final class FeatherExternalPack {
    private final ExternalType appType;

    public FeatherExternalPack(ExternalType appType) {
        this.appType = appType;
    }

    public ExternalType getAppType() { return appType; }
}
