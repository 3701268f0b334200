/*
 * Gson model for the config object; skateConfig leads to SkateConfig.
 */
package com.belrorix.corekit.config;

import com.google.gson.annotations.SerializedName;

public class ConfigSettings {
    @SerializedName("skateConfig")
    SkateConfig skateConfig;
}
