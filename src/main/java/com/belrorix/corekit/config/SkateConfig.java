/*
 * Gson model holding the nullable sampleRate that ConfigManager range-checks.
 */
package com.belrorix.corekit.config;

import com.google.gson.annotations.SerializedName;

public class SkateConfig {
    @SerializedName("sampleRate")
    Double sampleRate;
}
