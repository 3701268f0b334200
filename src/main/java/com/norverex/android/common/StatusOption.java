/*
 * Maps integer status codes to string resource labels through a static table that is filled once,
 * when the class loads. fromCode looks up a code and falls back to UNKNOWN when the code is not in
 * the table. getSortedLabels returns the table's options reordered by their resolved label text.
 * The constructor is package-private, so instances are created only within this package.
 */
package com.norverex.android.common;

import android.content.res.Resources;

import com.norverex.android.StringResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public final class StatusOption {

    /**
     * A TreeMap keyed by boxed Integer, so values() iterates in ascending code order whatever the
     * put order in the static block.
     */
    private static final TreeMap optionsById = new TreeMap();
    /**
     * Code 0 is never put into optionsById, so fromCode(0), like any unlisted code, returns this
     * object only through the null fallback.
     */
    public static final StatusOption UNKNOWN = new StatusOption(0, StringResources.status_label_default);

    private int code;
    private int labelResId;

    static {
        optionsById.put(8, new StatusOption(8, StringResources.status_label_8));
        optionsById.put(10, new StatusOption(10, StringResources.status_label_10));
        optionsById.put(26, new StatusOption(26, StringResources.status_label_26));
        optionsById.put(12, new StatusOption(12, StringResources.status_label_12));
        optionsById.put(13, new StatusOption(13, StringResources.status_label_13));
        optionsById.put(14, new StatusOption(14, StringResources.status_label_14));
        optionsById.put(15, new StatusOption(15, StringResources.status_label_15));
        optionsById.put(16, new StatusOption(16, StringResources.status_label_16));
        optionsById.put(25, new StatusOption(25, StringResources.status_label_25));
        optionsById.put(17, new StatusOption(17, StringResources.status_label_17));
        optionsById.put(19, new StatusOption(19, StringResources.status_label_19));
        optionsById.put(18, new StatusOption(18, StringResources.status_label_18));
    }

    StatusOption(int code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel(Resources resources) {
        return resources.getString(this.labelResId);
    }

    public static StatusOption fromCode(int code) {
        StatusOption statusOption = (StatusOption) optionsById.get(Integer.valueOf(code));
        // A missing code never yields null. For example, fromCode(9) finds no entry and returns
        // UNKNOWN, whose getCode is 0.
        return statusOption == null ? UNKNOWN : statusOption;
    }

    public static List getSortedLabels(Resources resources) {
        // Options ordered by their localized label
        TreeMap byLabel = new TreeMap();
        
        for (StatusOption statusOption : (Collection<StatusOption>) optionsById.values()) {
            // Resolved labels become the keys, so two options with identical text collapse into
            // one. The option with the higher code is put later and replaces the other. Ordering
            // uses String.compareTo, not locale-aware collation.
            byLabel.put(resources.getString(statusOption.labelResId), statusOption);
        }
        
        // Returns a new list on each call, filled only from optionsById, so UNKNOWN never appears
        // in it.
        return new ArrayList(byLabel.values());
    }
}
