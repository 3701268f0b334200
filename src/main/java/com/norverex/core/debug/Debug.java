package com.norverex.core.debug;

/**
 * Class for holding flags to drive debug routines inside core code.
 *
 */
public class Debug {
    /**
     * Mutable static flag shared by all core code. It is false unless something sets it at run
     * time.
     */
    public static boolean printDataPackets = false;
}
