/*
 * Holds the int codes, 1 through 10, that identify the kind of client device.
 */
package com.norverex.core.constants;

public final class DeviceTypeConstants {
    public static final int DEVICE_BOT = 1;
    public static final int DEVICE_COMPUTER = 2;
    public static final int DEVICE_MOBILE = 3;
    public static final int DEVICE_MAC = 4;
    public static final int DEVICE_IPHONE = 5;
    public static final int DEVICE_IPAD = 6;
    public static final int DEVICE_ANDROID = 7;
    public static final int DEVICE_WEB = 8;
    public static final int DEVICE_WP7 = 9;
    public static final int DEVICE_BLACKBERRY = 10;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private DeviceTypeConstants() {
    }
}
