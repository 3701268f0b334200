/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit.internal;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** Body of the config request: the kit's parameters. */
public final class ConfigRequest {
    @SerializedName("params")
    private final Map params;

    public ConfigRequest(Map params) {
        this.params = params;
    }
}
