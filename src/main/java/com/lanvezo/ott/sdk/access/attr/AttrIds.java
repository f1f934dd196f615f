/*
 * Holds fixed int identifiers for view and font attributes as compile-time constants, which the
 * Java compiler copies into every class that reads them, so a changed value only takes effect once
 * those classes are recompiled.
 */
package com.lanvezo.ott.sdk.access.attr;

/**
 * Every member is a static field; the final modifier only stops subclassing.
 */
public final class AttrIds {
    public static final int alpha = 2130968617;
    /**
     * The five fastScroll entries take consecutive values 2130969002 through 2130969006.
     */
    public static final int fastScrollEnabled = 2130969002;
    public static final int fastScrollHorizontalThumbDrawable = 2130969003;
    public static final int fastScrollHorizontalTrackDrawable = 2130969004;
    public static final int fastScrollVerticalThumbDrawable = 2130969005;
    public static final int fastScrollVerticalTrackDrawable = 2130969006;
    /**
     * Values rise with the names but skip numbers, as 2130969034 to 2130969036 here, so one id
     * cannot be derived from another by arithmetic.
     */
    public static final int font = 2130969034;
    public static final int fontProviderAuthority = 2130969036;
    public static final int fontProviderCerts = 2130969037;
    public static final int fontProviderFetchStrategy = 2130969038;
    public static final int fontProviderFetchTimeout = 2130969039;
    public static final int fontProviderPackage = 2130969040;
    public static final int fontProviderQuery = 2130969041;
    public static final int fontStyle = 2130969043;
    public static final int fontVariationSettings = 2130969044;
    public static final int fontWeight = 2130969045;
    public static final int layoutManager = 2130969200;
    public static final int recyclerViewStyle = 2130969494;
    public static final int reverseLayout = 2130969505;
    public static final int spanCount = 2130969576;
    public static final int stackFromEnd = 2130969585;
    public static final int ttcIndex = 2130969751;
}
