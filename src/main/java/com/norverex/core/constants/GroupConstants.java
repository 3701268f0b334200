/*
 * Holds the int ids for group categories, a -200 id for the popular listing, and the maturity
 * rating levels.
 */
package com.norverex.core.constants;

public class GroupConstants {

    public static final int CATEGORY_EDUCATION = 10;
    public static final int CATEGORY_GAMING = 12;
    public static final int CATEGORY_LIFESTYLE = 13;
    public static final int CATEGORY_MUSIC = 14;
    public static final int CATEGORY_NEWS_AND_POLITICS = 15;
    public static final int CATEGORY_PHOTOGRAPHY = 16;
    public static final int CATEGORY_SOCIAL_PEOPLE = 17;
    public static final int CATEGORY_TRAVEL = 18;
    public static final int CATEGORY_SPORTS = 19;
    public static final int CATEGORY_ENTERTAINMENT = 26;
    public static final int CATEGORY_SCIENCE_AND_TECH = 25;

    public static final int CATEGORY_BUSINESS = 8;

    /**
     * The negative value keeps this id apart from the positive category ids.
     */
    public static final int CATEGORY_POPULAR = -200;

    // ****** Maturity Rating ****** //
    public static final int CATEGORY_MATURITY_EVERYONE = 0;
    public static final int CATEGORY_MATURITY_MATURE = 1;
    /**
     * The maturity levels run 0, 1 and 3; no constant here has the value 2.
     */
    public static final int CATEGORY_MATURITY_ADULT = 3;

}
