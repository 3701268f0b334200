/*
 * Constant holder of int arrays and the int indexes used to read them; it cannot be instantiated.
 * The index constants cover positions 0 through 10, and each is meaningful only for an array long
 * enough to hold it.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indexes into them.
 */
public final class ResourceIds {

    /**
     * Several names share a value, e.g. ALT_TWO, THIRD, MODE_TWO and STYLE_TWO are all 2, so they
     * are interchangeable as numbers.
     */
    public static final int ALT_TWO = 2;
    public static final int FIFTH = 4;
    public static final int SIXTH = 5;
    public static final int SEVENTH = 6;
    public static final int KIND_ZERO = 0;

    public static final int TENTH = 9;
    public static final int MODE_TWO = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;
    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public static final int FIRST = 0;

    public static final int STATE_ONE = 1;
    public static final int THIRD = 2;
    public static final int SECOND = 1;

    public static final int FOURTH = 3;

    public static final int STATE_ZERO = 0;
    public static final int EIGHTH = 7;
    public static final int ELEVENTH = 10;
    public static final int NINTH = 8;

    /**
     * Eleven entries, so every index from FIRST (0) through ELEVENTH (10) is in range.
     */
    public static final int[] ATTRS_PRIMARY = new int[] {
            16842960,
            2130969185,
            2130969280,
            2130969293,
            2130969629,
            2130969997,
            2130969998,
            2130969999,
            2130970000,
            2130970001,
            2130970167
    };

    public static final int MODE_THREE = 3;
    public static final int STYLE_THREE = 3;

    /**
     * Four entries; only indexes 0 to 3 are valid, so FIFTH (4) or higher throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_SECONDARY = new int[] {
            16842755,
            16843245,
            2130968671,
            2130969927
    };

    /**
     * Also four entries, valid indexes 0 to 3.
     */
    public static final int[] ATTRS_TERTIARY = new int[] { 16844014, 2130968594, 2130969848, 2130970777
    };
    /**
     * One entry; only an index of 0, such as FIRST or STATE_ZERO, reaches it.
     */
    public static final int[] ATTRS_SINGLE = new int[] {
            2130970289
    };
    /**
     * Three entries, so valid indexes are 0 to 2.
     */
    public static final int[] ATTRS_TRIPLE = new int[] {
            16842753, 16842960, 2130970173
    };

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private ResourceIds() {}
}
