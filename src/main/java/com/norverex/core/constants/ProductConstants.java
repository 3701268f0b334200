/*
 * Holds the app identifier string as a single constant.
 */
package com.norverex.core.constants;

public class ProductConstants {
    public static final String NORVEREX_APP_IDENTIFIER = "00000";
}
