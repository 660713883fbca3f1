// Stand-in for com.devin.util (not served by Maven Central): number formatting.
package com.devin.util;

public class BasicConvert {
    /** A fraction in 0..1 as a whole percent, e.g. 0.5f gives "50%". */
    public static String formatPercent(float fraction) {
        return Math.round(fraction * 100) + "%";
    }
}
