/*
 * Holds one int id, 1, for the image editor add-on.
 */
package com.norverex.core.constants;

public class EnhancementAddonConstants {
    public static final int IMAGE_EDITOR = 1;

}
