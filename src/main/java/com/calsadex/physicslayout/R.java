package com.calsadex.physicslayout;

/** Resource holder for the physics layout attributes. */
public final class R {
    public static final class styleable {
        public static final int[] Physics_Layout = com.norverex.android.R.styleable.Physics_Layout;
        public static final int Physics_Layout_bodyType = com.norverex.android.R.styleable.Physics_Layout_bodyType;
        public static final int Physics_Layout_allowSleep = com.norverex.android.R.styleable.Physics_Layout_allowSleep;
        public static final int Physics_Layout_shapeType = com.norverex.android.R.styleable.Physics_Layout_shapeType;
        public static final int Physics_Layout_radius = com.norverex.android.R.styleable.Physics_Layout_radius;
        public static final int Physics_Layout_friction = com.norverex.android.R.styleable.Physics_Layout_friction;
        public static final int Physics_Layout_restitution = com.norverex.android.R.styleable.Physics_Layout_restitution;
        public static final int Physics_Layout_density = com.norverex.android.R.styleable.Physics_Layout_density;
    }
}
