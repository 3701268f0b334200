package com.norverex.android;

// Raw resource identifiers.
public final class ResourceIds2 {

    /**
     * The constructor is private, so the class can never be instantiated; with final it can also
     * never be subclassed. It serves only as a holder for the constants below.
     */
    private ResourceIds2() {
    }

    /**
     * Each field is a compile-time constant, so javac copies the literal into every class that
     * reads it. A changed value reaches a caller only after that caller is recompiled too. A class
     * built against the old number keeps using the old number.
     */
    public static final int resourceA = 2131230944;
    public static final int resourceA0 = 2131231064;
    public static final int resourceA1 = 2131231218;
    public static final int resourceA2 = 2131231350;
    public static final int resourceA3 = 2131231475;
    public static final int resourceA4 = 2131231784;
    public static final int resourceB = 2131230945;
    public static final int resourceB0 = 2131231065;
    public static final int resourceB1 = 2131231219;
    public static final int resourceB2 = 2131231351;
    public static final int resourceB3 = 2131231476;
    public static final int resourceB4 = 2131231786;
    public static final int resourceC = 2131230946;
    public static final int resourceC0 = 2131231066;
    public static final int resourceC1 = 2131231220;
    public static final int resourceC2 = 2131231352;
    public static final int resourceC3 = 2131231477;
    public static final int resourceC4 = 2131231819;
    public static final int resourceD = 2131230947;
    public static final int resourceD0 = 2131231067;
    public static final int resourceD1 = 2131231225;
    public static final int resourceD2 = 2131231355;
    public static final int resourceD3 = 2131231478;
    public static final int resourceD4 = 2131231820;
    public static final int resourceE = 2131230948;
    public static final int resourceE0 = 2131231068;
    public static final int resourceE1 = 2131231230;
    public static final int resourceE2 = 2131231360;
    public static final int resourceE3 = 2131231479;
    public static final int resourceE4 = 2131231825;
    public static final int resourceF = 2131230949;
    public static final int resourceF0 = 2131231069;
    public static final int resourceF1 = 2131231232;
    public static final int resourceF2 = 2131231363;
    public static final int resourceF3 = 2131231480;
    public static final int resourceF4 = 2131231828;
    public static final int resourceG = 2131230950;
    public static final int resourceG0 = 2131231070;
    public static final int resourceG1 = 2131231247;
    public static final int resourceG2 = 2131231364;
    public static final int resourceG3 = 2131231481;
    public static final int resourceG4 = 2131231829;
    public static final int resourceH = 2131230951;
    public static final int resourceH0 = 2131231071;
    public static final int resourceH1 = 2131231251;
    public static final int resourceH2 = 2131231365;
    public static final int resourceH3 = 2131231482;
    public static final int resourceH4 = 2131231830;
    public static final int resourceI = 2131230952;
    public static final int resourceI0 = 2131231072;
    public static final int resourceI1 = 2131231256;
    public static final int resourceI2 = 2131231369;
    public static final int resourceI3 = 2131231487;
    public static final int resourceI4 = 2131231831;
    /**
     * Values are not contiguous even within one series. resourceI is 2131230952 but resourceJ is
     * 2131231021, a step of 69. So no identifier can be derived from a neighbour by adding a fixed
     * offset.
     */
    public static final int resourceJ = 2131231021;
    public static final int resourceJ0 = 2131231073;
    public static final int resourceJ1 = 2131231257;
    public static final int resourceJ2 = 2131231374;
    public static final int resourceJ3 = 2131231489;
    public static final int resourceJ4 = 2131231832;
    public static final int resourceK = 2131231022;
    public static final int resourceK0 = 2131231074;
    public static final int resourceK1 = 2131231258;
    public static final int resourceK2 = 2131231380;
    public static final int resourceK3 = 2131231490;
    public static final int resourceK4 = 2131231833;
    public static final int resourceL = 2131231023;
    public static final int resourceL0 = 2131231075;
    public static final int resourceL1 = 2131231267;
    public static final int resourceL2 = 2131231382;
    public static final int resourceL3 = 2131231628;
    public static final int resourceL4 = 2131231834;
    public static final int resourceM = 2131231024;
    public static final int resourceM0 = 2131231076;
    public static final int resourceM1 = 2131231268;
    public static final int resourceM2 = 2131231387;
    public static final int resourceM3 = 2131231629;
    public static final int resourceM4 = 2131231835;
    public static final int resourceN = 2131231025;
    public static final int resourceN0 = 2131231077;
    public static final int resourceN1 = 2131231269;
    public static final int resourceN2 = 2131231388;
    public static final int resourceN3 = 2131231630;
    public static final int resourceN4 = 2131231883;
    public static final int resourceO = 2131231026;
    public static final int resourceO0 = 2131231078;
    public static final int resourceO1 = 2131231274;
    public static final int resourceO2 = 2131231390;
    public static final int resourceO3 = 2131231631;
    public static final int resourceO4 = 2131231884;
    public static final int resourceP = 2131231027;
    public static final int resourceP0 = 2131231079;
    public static final int resourceP1 = 2131231276;
    public static final int resourceP2 = 2131231404;
    public static final int resourceP3 = 2131231638;
    public static final int resourceP4 = 2131231885;
    public static final int resourceQ = 2131231028;
    public static final int resourceQ0 = 2131231080;
    public static final int resourceQ1 = 2131231285;
    public static final int resourceQ2 = 2131231405;
    public static final int resourceQ3 = 2131231657;
    public static final int resourceQ4 = 2131231886;
    public static final int resourceR = 2131231029;
    public static final int resourceR0 = 2131231081;
    public static final int resourceR1 = 2131231296;
    public static final int resourceR2 = 2131231407;
    public static final int resourceR3 = 2131231671;
    public static final int resourceR4 = 2131231890;
    public static final int resourceS = 2131231030;
    public static final int resourceS0 = 2131231082;
    public static final int resourceS1 = 2131231298;
    public static final int resourceS2 = 2131231408;
    public static final int resourceS3 = 2131231672;
    public static final int resourceS4 = 2131231892;
    public static final int resourceT = 2131231031;
    public static final int resourceT0 = 2131231083;
    public static final int resourceT1 = 2131231299;
    public static final int resourceT2 = 2131231410;
    public static final int resourceT3 = 2131231673;
    public static final int resourceT4 = 2131231893;
    public static final int resourceU = 2131231032;
    public static final int resourceU0 = 2131231084;
    public static final int resourceU1 = 2131231300;
    public static final int resourceU2 = 2131231414;
    public static final int resourceU3 = 2131231674;
    public static final int resourceU4 = 2131231914;
    public static final int resourceV = 2131231033;
    public static final int resourceV0 = 2131231085;
    public static final int resourceV1 = 2131231302;
    public static final int resourceV2 = 2131231415;
    public static final int resourceV3 = 2131231675;
    public static final int resourceV4 = 2131231930;
    public static final int resourceW = 2131231034;
    public static final int resourceW0 = 2131231086;
    public static final int resourceW1 = 2131231303;
    public static final int resourceW2 = 2131231425;
    public static final int resourceW3 = 2131231676;
    public static final int resourceW4 = 2131231935;
    public static final int resourceX = 2131231035;
    public static final int resourceX0 = 2131231087;
    public static final int resourceX1 = 2131231305;
    public static final int resourceX2 = 2131231426;
    public static final int resourceX3 = 2131231677;
    public static final int resourceX4 = 2131231936;
    public static final int resourceY = 2131231036;
    public static final int resourceY0 = 2131231088;
    public static final int resourceY1 = 2131231306;
    public static final int resourceY2 = 2131231427;
    public static final int resourceY3 = 2131231680;
    public static final int resourceY4 = 2131231937;
    public static final int resourceZ = 2131231037;
    public static final int resourceZ0 = 2131231089;
    public static final int resourceZ1 = 2131231307;
    public static final int resourceZ2 = 2131231428;
    public static final int resourceZ3 = 2131231681;
    public static final int resourceZ4 = 2131231939;

    /**
     * No two constants in the class share a value. Taken series by series, the values rise
     * strictly. First come the plain lower-case names, then the plain upper-case names, then
     * lower-case with suffix 0, then upper-case with suffix 0, and so on through suffix 4. The
     * lower-case suffix 5 names come last. For example, resourceLowerZ is 2131230943 and resourceA
     * is 2131230944. Likewise resourceZ4 is 2131231939 and resourceLowerA5 is 2131231940. A new
     * entry must not repeat an existing number, or two names would refer to the same resource.
     */
    public static final int resourceLowerA = 2131230839;
    public static final int resourceLowerA0 = 2131231038;
    public static final int resourceLowerA1 = 2131231090;
    public static final int resourceLowerA2 = 2131231308;
    public static final int resourceLowerA3 = 2131231431;
    public static final int resourceLowerA4 = 2131231685;
    /**
     * Only the lower-case series A through G have a fifth member with suffix 5. Every upper-case
     * series stops at suffix 4.
     */
    public static final int resourceLowerA5 = 2131231940;
    public static final int resourceLowerB = 2131230869;
    public static final int resourceLowerB0 = 2131231039;
    public static final int resourceLowerB1 = 2131231091;
    public static final int resourceLowerB2 = 2131231309;
    public static final int resourceLowerB3 = 2131231432;
    public static final int resourceLowerB4 = 2131231686;
    public static final int resourceLowerB5 = 2131231942;
    public static final int resourceLowerC = 2131230920;
    public static final int resourceLowerC0 = 2131231040;
    public static final int resourceLowerC1 = 2131231092;
    public static final int resourceLowerC2 = 2131231310;
    public static final int resourceLowerC3 = 2131231433;
    public static final int resourceLowerC4 = 2131231692;
    public static final int resourceLowerC5 = 2131231944;
    public static final int resourceLowerD = 2131230921;
    public static final int resourceLowerD0 = 2131231041;
    public static final int resourceLowerD1 = 2131231093;
    public static final int resourceLowerD2 = 2131231311;
    public static final int resourceLowerD3 = 2131231438;
    public static final int resourceLowerD4 = 2131231694;
    public static final int resourceLowerD5 = 2131231964;
    public static final int resourceLowerE = 2131230922;
    public static final int resourceLowerE0 = 2131231042;
    public static final int resourceLowerE1 = 2131231094;
    public static final int resourceLowerE2 = 2131231312;
    public static final int resourceLowerE3 = 2131231439;
    public static final int resourceLowerE4 = 2131231695;
    public static final int resourceLowerE5 = 2131231965;
    public static final int resourceLowerF = 2131230923;
    public static final int resourceLowerF0 = 2131231043;
    public static final int resourceLowerF1 = 2131231095;
    public static final int resourceLowerF2 = 2131231313;
    public static final int resourceLowerF3 = 2131231440;
    public static final int resourceLowerF4 = 2131231704;
    /**
     * resourceLowerF5 (2131232140) and resourceLowerG5 (2131232143) are the two largest values in
     * the class. All values fit below Integer.MAX_VALUE (2147483647), as an int literal must. A
     * literal past that bound would not compile.
     */
    public static final int resourceLowerF5 = 2131232140;
    public static final int resourceLowerG = 2131230924;
    public static final int resourceLowerG0 = 2131231044;
    public static final int resourceLowerG1 = 2131231096;
    public static final int resourceLowerG2 = 2131231314;
    public static final int resourceLowerG3 = 2131231445;
    public static final int resourceLowerG4 = 2131231705;
    public static final int resourceLowerG5 = 2131232143;
    public static final int resourceLowerH = 2131230925;
    public static final int resourceLowerH0 = 2131231045;
    public static final int resourceLowerH1 = 2131231097;
    public static final int resourceLowerH2 = 2131231324;
    public static final int resourceLowerH3 = 2131231448;
    public static final int resourceLowerH4 = 2131231707;
    /**
     * From H onward the lower-case series stop at suffix 4, so no name such as resourceLowerH5
     * exists here.
     */
    public static final int resourceLowerI = 2131230926;
    public static final int resourceLowerI0 = 2131231046;
    public static final int resourceLowerI1 = 2131231098;
    public static final int resourceLowerI2 = 2131231325;
    public static final int resourceLowerI3 = 2131231449;
    public static final int resourceLowerI4 = 2131231711;
    public static final int resourceLowerJ = 2131230927;
    public static final int resourceLowerJ0 = 2131231047;
    public static final int resourceLowerJ1 = 2131231099;
    public static final int resourceLowerJ2 = 2131231326;
    public static final int resourceLowerJ3 = 2131231450;
    public static final int resourceLowerJ4 = 2131231712;
    public static final int resourceLowerK = 2131230928;
    public static final int resourceLowerK0 = 2131231048;
    public static final int resourceLowerK1 = 2131231100;
    public static final int resourceLowerK2 = 2131231327;
    public static final int resourceLowerK3 = 2131231451;
    public static final int resourceLowerK4 = 2131231713;
    public static final int resourceLowerL = 2131230929;
    public static final int resourceLowerL0 = 2131231049;
    public static final int resourceLowerL1 = 2131231101;
    public static final int resourceLowerL2 = 2131231328;
    public static final int resourceLowerL3 = 2131231452;
    public static final int resourceLowerL4 = 2131231714;
    public static final int resourceLowerM = 2131230930;
    public static final int resourceLowerM0 = 2131231050;
    public static final int resourceLowerM1 = 2131231102;
    public static final int resourceLowerM2 = 2131231329;
    public static final int resourceLowerM3 = 2131231453;
    public static final int resourceLowerM4 = 2131231715;
    public static final int resourceLowerN = 2131230931;
    public static final int resourceLowerN0 = 2131231051;
    public static final int resourceLowerN1 = 2131231103;
    public static final int resourceLowerN2 = 2131231330;
    public static final int resourceLowerN3 = 2131231454;
    public static final int resourceLowerN4 = 2131231716;
    public static final int resourceLowerO = 2131230932;
    public static final int resourceLowerO0 = 2131231052;
    public static final int resourceLowerO1 = 2131231104;
    public static final int resourceLowerO2 = 2131231331;
    public static final int resourceLowerO3 = 2131231455;
    public static final int resourceLowerO4 = 2131231717;
    public static final int resourceLowerP = 2131230933;
    public static final int resourceLowerP0 = 2131231053;
    public static final int resourceLowerP1 = 2131231105;
    public static final int resourceLowerP2 = 2131231332;
    public static final int resourceLowerP3 = 2131231456;
    public static final int resourceLowerP4 = 2131231718;
    public static final int resourceLowerQ = 2131230934;
    public static final int resourceLowerQ0 = 2131231054;
    public static final int resourceLowerQ1 = 2131231106;
    public static final int resourceLowerQ2 = 2131231333;
    public static final int resourceLowerQ3 = 2131231457;
    public static final int resourceLowerQ4 = 2131231719;
    public static final int resourceLowerR = 2131230935;
    public static final int resourceLowerR0 = 2131231055;
    public static final int resourceLowerR1 = 2131231107;
    public static final int resourceLowerR2 = 2131231334;
    public static final int resourceLowerR3 = 2131231458;
    public static final int resourceLowerR4 = 2131231720;
    public static final int resourceLowerS = 2131230936;
    public static final int resourceLowerS0 = 2131231056;
    public static final int resourceLowerS1 = 2131231108;
    public static final int resourceLowerS2 = 2131231336;
    public static final int resourceLowerS3 = 2131231459;
    public static final int resourceLowerS4 = 2131231721;
    public static final int resourceLowerT = 2131230937;
    public static final int resourceLowerT0 = 2131231057;
    public static final int resourceLowerT1 = 2131231109;
    public static final int resourceLowerT2 = 2131231339;
    public static final int resourceLowerT3 = 2131231460;
    public static final int resourceLowerT4 = 2131231728;
    public static final int resourceLowerU = 2131230938;
    public static final int resourceLowerU0 = 2131231058;
    public static final int resourceLowerU1 = 2131231110;
    public static final int resourceLowerU2 = 2131231343;
    public static final int resourceLowerU3 = 2131231461;
    public static final int resourceLowerU4 = 2131231730;
    public static final int resourceLowerV = 2131230939;
    public static final int resourceLowerV0 = 2131231059;
    public static final int resourceLowerV1 = 2131231111;
    public static final int resourceLowerV2 = 2131231344;
    public static final int resourceLowerV3 = 2131231463;
    public static final int resourceLowerV4 = 2131231734;
    public static final int resourceLowerW = 2131230940;
    public static final int resourceLowerW0 = 2131231060;
    public static final int resourceLowerW1 = 2131231112;
    public static final int resourceLowerW2 = 2131231345;
    public static final int resourceLowerW3 = 2131231471;
    public static final int resourceLowerW4 = 2131231737;
    public static final int resourceLowerX = 2131230941;
    public static final int resourceLowerX0 = 2131231061;
    public static final int resourceLowerX1 = 2131231215;
    public static final int resourceLowerX2 = 2131231346;
    public static final int resourceLowerX3 = 2131231472;
    public static final int resourceLowerX4 = 2131231743;
    public static final int resourceLowerY = 2131230942;
    public static final int resourceLowerY0 = 2131231062;
    public static final int resourceLowerY1 = 2131231216;
    public static final int resourceLowerY2 = 2131231348;
    public static final int resourceLowerY3 = 2131231473;
    public static final int resourceLowerY4 = 2131231752;
    public static final int resourceLowerZ = 2131230943;
    public static final int resourceLowerZ0 = 2131231063;
    public static final int resourceLowerZ1 = 2131231217;
    public static final int resourceLowerZ2 = 2131231349;
    public static final int resourceLowerZ3 = 2131231474;
    public static final int resourceLowerZ4 = 2131231763;

    // Emoticon art (P09)
    public static final int emoticonSmile = R.drawable.emoticonSmile;
    public static final int emoticonSmileAlt = R.drawable.emoticonSmileAlt;
    public static final int emoticonPlain = R.drawable.emoticonPlain;
    public static final int emoticonPlainAlt = R.drawable.emoticonPlainAlt;
    public static final int emoticonSad = R.drawable.emoticonSad;
    public static final int emoticonSadAlt = R.drawable.emoticonSadAlt;
    public static final int emoticonWink = R.drawable.emoticonWink;
    public static final int emoticonWinkAlt = R.drawable.emoticonWinkAlt;
    public static final int emoticonGrin = R.drawable.emoticonGrin;
    public static final int emoticonGrinAlt = R.drawable.emoticonGrinAlt;
    public static final int emoticonBigGrin = R.drawable.emoticonBigGrin;
    public static final int emoticonBigGrinAlt = R.drawable.emoticonBigGrinAlt;
    public static final int emoticonSurprise = R.drawable.emoticonSurprise;
    public static final int emoticonSurpriseAlt = R.drawable.emoticonSurpriseAlt;
    public static final int emoticonTongue = R.drawable.emoticonTongue;
    public static final int emoticonTongueAlt = R.drawable.emoticonTongueAlt;
    public static final int emoticonAngry = R.drawable.emoticonAngry;
    public static final int emoticonAngryAlt = R.drawable.emoticonAngryAlt;
    public static final int emoticonQuiet = R.drawable.emoticonQuiet;
    public static final int emoticonQuietAlt = R.drawable.emoticonQuietAlt;
    public static final int groupEventIconMusicShow = R.drawable.group_event_music_show;
    public static final int groupEventIconWolfstarEvent = R.drawable.group_event_wolfstar_event;
    public static final int groupEventIconComedy = R.drawable.group_event_comedy;
    public static final int groupEventIconScienceAndHealth = R.drawable.group_event_science_and_health;
    public static final int groupEventIconUnspecified = R.drawable.group_event_unspecified;
    public static final int groupEventIconChallenges = R.drawable.group_event_challenges;
    public static final int groupEventIconWolfEvents = R.drawable.group_event_wolf_events;
    public static final int groupEventIconTalkShow = R.drawable.group_event_talk_show;
    public static final int groupEventIconOther = R.drawable.group_event_other;
    public static final int groupEventIconPoetry = R.drawable.group_event_poetry;
    public static final int emoticonEmbarrassed = R.drawable.emoticonEmbarrassed;
    public static final int emoticonEmbarrassedAlt = R.drawable.emoticonEmbarrassedAlt;
    public static final int emoticonInLove = R.drawable.emoticonInLove;
    public static final int emoticonInLoveAlt = R.drawable.emoticonInLoveAlt;
    public static final int emoticonGlasses = R.drawable.emoticonGlasses;
    public static final int emoticonGlassesAlt = R.drawable.emoticonGlassesAlt;
    public static final int emoticonLaugh = R.drawable.emoticonLaugh;
    public static final int emoticonLaughAlt = R.drawable.emoticonLaughAlt;
    public static final int emoticonUncertain = R.drawable.emoticonUncertain;
    public static final int emoticonUncertainAlt = R.drawable.emoticonUncertainAlt;
    public static final int emoticonSleeping = R.drawable.emoticonSleeping;
    public static final int emoticonSleepingAlt = R.drawable.emoticonSleepingAlt;
    public static final int emoticonKiss = R.drawable.emoticonKiss;
    public static final int emoticonKissAlt = R.drawable.emoticonKissAlt;
    public static final int emoticonCrying = R.drawable.emoticonCrying;
    public static final int emoticonCryingAlt = R.drawable.emoticonCryingAlt;
    public static final int emoticonSmirk = R.drawable.emoticonSmirk;
    public static final int emoticonSmirkAlt = R.drawable.emoticonSmirkAlt;
    public static final int emoticonWorried = R.drawable.emoticonWorried;
    public static final int emoticonWorriedAlt = R.drawable.emoticonWorriedAlt;
    public static final int emoticonYawn = R.drawable.emoticonYawn;
    public static final int emoticonYawnAlt = R.drawable.emoticonYawnAlt;
    public static final int emoticonSick = R.drawable.emoticonSick;
    public static final int emoticonSickAlt = R.drawable.emoticonSickAlt;
    public static final int emoticonPirate = R.drawable.emoticonPirate;
    public static final int emoticonPirateAlt = R.drawable.emoticonPirateAlt;
    public static final int emoticonDevilish = R.drawable.emoticonDevilish;
    public static final int emoticonDevilishAlt = R.drawable.emoticonDevilishAlt;
    public static final int emoticonCool = R.drawable.emoticonCool;
    public static final int emoticonCoolAlt = R.drawable.emoticonCoolAlt;
    public static final int emoticonAngel = R.drawable.emoticonAngel;
    public static final int emoticonAngelAlt = R.drawable.emoticonAngelAlt;
    public static final int emoticonClown = R.drawable.emoticonClown;
    public static final int emoticonClownAlt = R.drawable.emoticonClownAlt;
    public static final int emoticonNinja = R.drawable.emoticonNinja;
    public static final int emoticonNinjaAlt = R.drawable.emoticonNinjaAlt;
    public static final int emoticonHugLeft = R.drawable.emoticonHugLeft;
    public static final int emoticonHugLeftAlt = R.drawable.emoticonHugLeftAlt;
    public static final int emoticonHugRight = R.drawable.emoticonHugRight;
    public static final int emoticonHugRightAlt = R.drawable.emoticonHugRightAlt;
    public static final int emoticonPlusOne = R.drawable.emoticonPlusOne;
    public static final int emoticonPlusOneAlt = R.drawable.emoticonPlusOneAlt;
    public static final int emoticonMinusOne = R.drawable.emoticonMinusOne;
    public static final int emoticonMinusOneAlt = R.drawable.emoticonMinusOneAlt;
    public static final int emoticonTick = R.drawable.emoticonTick;
    public static final int emoticonTickAlt = R.drawable.emoticonTickAlt;
    public static final int emoticonCross = R.drawable.emoticonCross;
    public static final int emoticonCrossAlt = R.drawable.emoticonCrossAlt;
    public static final int emoticonFlower = R.drawable.emoticonFlower;
    public static final int emoticonFlowerAlt = R.drawable.emoticonFlowerAlt;
    public static final int emoticonWiltedFlower = R.drawable.emoticonWiltedFlower;
    public static final int emoticonWiltedFlowerAlt = R.drawable.emoticonWiltedFlowerAlt;
    public static final int emoticonHeart = R.drawable.emoticonHeart;
    public static final int emoticonHeartAlt = R.drawable.emoticonHeartAlt;
    public static final int emoticonBrokenHeart = R.drawable.emoticonBrokenHeart;
    public static final int emoticonBrokenHeartAlt = R.drawable.emoticonBrokenHeartAlt;
    public static final int emoticonStar = R.drawable.emoticonStar;
    public static final int emoticonStarAlt = R.drawable.emoticonStarAlt;
    public static final int emoticonGift = R.drawable.emoticonGift;
    public static final int emoticonGiftAlt = R.drawable.emoticonGiftAlt;
    public static final int emoticonPizza = R.drawable.emoticonPizza;
    public static final int emoticonPizzaAlt = R.drawable.emoticonPizzaAlt;
    public static final int emoticonPlate = R.drawable.emoticonPlate;
    public static final int emoticonPlateAlt = R.drawable.emoticonPlateAlt;
    public static final int emoticonCake = R.drawable.emoticonCake;
    public static final int emoticonCakeAlt = R.drawable.emoticonCakeAlt;
    public static final int emoticonMartini = R.drawable.emoticonMartini;
    public static final int emoticonMartiniAlt = R.drawable.emoticonMartiniAlt;
    public static final int emoticonBeer = R.drawable.emoticonBeer;
    public static final int emoticonBeerAlt = R.drawable.emoticonBeerAlt;
    public static final int emoticonCoffee = R.drawable.emoticonCoffee;
    public static final int emoticonCoffeeAlt = R.drawable.emoticonCoffeeAlt;

    // Reputation badge art (P09)
    public static final int repIcon0 = R.drawable.repIcon0;
    public static final int repIcon1 = R.drawable.repIcon1;
    public static final int repIcon2 = R.drawable.repIcon2;
    public static final int repIcon3 = R.drawable.repIcon3;
    public static final int repIcon4 = R.drawable.repIcon4;
    public static final int repIcon5 = R.drawable.repIcon5;
    public static final int repIcon6 = R.drawable.repIcon6;
    public static final int repIcon7 = R.drawable.repIcon7;
    public static final int repIcon8 = R.drawable.repIcon8;
    public static final int repIcon9 = R.drawable.repIcon9;
    public static final int repIcon10 = R.drawable.repIcon10;
    public static final int repIcon11 = R.drawable.repIcon11;
    public static final int repIcon12 = R.drawable.repIcon12;
    public static final int repIcon13 = R.drawable.repIcon13;
    public static final int repIcon14 = R.drawable.repIcon14;
    public static final int repIcon15 = R.drawable.repIcon15;
    public static final int repIcon20 = R.drawable.repIcon20;
    public static final int repIcon25 = R.drawable.repIcon25;
    public static final int repIcon30 = R.drawable.repIcon30;
    public static final int repIcon35 = R.drawable.repIcon35;
    public static final int repIcon40 = R.drawable.repIcon40;
    public static final int repIcon45 = R.drawable.repIcon45;
    public static final int repIcon50 = R.drawable.repIcon50;
    // Personalization art (P12)
    public static final int personalizationImage = R.drawable.personalization_image;
    // Stage activity icon (P10)
    public static final int activityStateActive = R.drawable.activity_state_active;
    public static final int activityStateInactive = R.drawable.activity_state_inactive;
    public static final int closeButtonIcon = R.drawable.close_button_icon;
    public static final int totalCountIcon = R.drawable.total_count_icon;
}
