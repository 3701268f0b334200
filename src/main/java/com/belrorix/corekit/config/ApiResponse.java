/*
 * Gson-mapped response envelope with a generic data field and an errors list; getData returns data
 * untyped, so callers must cast it.
 */
package com.belrorix.corekit.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse<T> {
    @SerializedName("data")
    private T data;

    @SerializedName("errors")
    private List<Object> errors;

    public final Object getData() {
        return data;
    }
}
