package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad size; only the banner size is used.
 */
public final class AdSize {
    /** The 320x50 banner. */
    public static final AdSize a = new AdSize();

    private AdSize() {
    }
}
