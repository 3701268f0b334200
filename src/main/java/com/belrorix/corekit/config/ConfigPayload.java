/*
 * Gson model for the data object; config leads to ConfigSettings.
 */
package com.belrorix.corekit.config;

import com.google.gson.annotations.SerializedName;

public class ConfigPayload {

    @SerializedName("config")
    ConfigSettings config;

}
