/*
 * Holds resource identifiers as int constants so other code can refer to them through this class:
 * attribute ids read from R.attr, one id from R.mipmap and a theme id. The class carries only
 * these values and no state or behaviour, and its private constructor keeps it from being
 * instantiated.
 */
package com.norverex.android;

public final class ThemeResourceIds {

    /**
     * The theme id is written as a literal int, unlike every other field here, each of which is
     * read from the generated R class.
     */
    public static final int themeId = 2131755008;
    public static final int A0 = R.attr.A0;
    public static final int B0 = R.attr.B0;
    public static final int C0 = R.attr.C0;
    public static final int C1 = R.attr.C1;
    public static final int D0 = R.attr.D0;
    public static final int E0 = R.attr.E0;
    public static final int F0 = R.attr.F0;
    public static final int G0 = R.attr.G0;
    public static final int H0 = R.attr.H0;
    public static final int I0 = R.attr.I0;
    public static final int J0 = R.attr.J0;
    public static final int K0 = R.attr.K0;
    public static final int L0 = R.attr.L0;
    public static final int M0 = R.attr.M0;
    public static final int N0 = R.attr.N0;
    public static final int O0 = R.attr.O0;
    public static final int Q0 = R.attr.Q0;
    public static final int S0 = R.attr.S0;
    public static final int T0 = R.attr.T0;
    public static final int V0 = R.attr.V0;
    public static final int b1 = R.attr.b1;
    public static final int e1 = R.attr.e1;
    public static final int g1 = R.attr.g1;
    public static final int j1 = R.attr.j1;
    public static final int l1 = R.attr.l1;
    public static final int o0 = R.attr.o0;
    public static final int o1 = R.attr.o1;
    public static final int p0 = R.attr.p0;
    public static final int q0 = R.attr.q0;
    public static final int r0 = R.attr.r0;
    public static final int s0 = R.attr.s0;
    public static final int t0 = R.attr.t0;
    public static final int u0 = R.attr.u0;
    public static final int v = R.attr.v;
    public static final int v0 = R.attr.v0;
    public static final int w = R.attr.w;
    public static final int w0 = R.attr.w0;
    public static final int x = R.attr.x;
    public static final int x0 = R.attr.x0;
    public static final int y = R.attr.y;
    public static final int y0 = R.attr.y0;
    public static final int z = R.attr.z;
    public static final int z0 = R.attr.z0;
    public static final int levelBadgeBackground = R.attr.levelBadgeBackground;

    /**
     * The one constant read from R.mipmap rather than R.attr.
     */
    public static final int appIcon = R.mipmap.appIcon;
    private ThemeResourceIds() {
    }
}
