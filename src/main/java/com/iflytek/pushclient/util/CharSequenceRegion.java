/*
 * Compares a region of two character sequences with String.regionMatches, using them directly when
 * both are String and their toString forms otherwise, with ignoreCase and offsets passed through
 * unchanged.
 */
package com.iflytek.pushclient.util;

public class CharSequenceRegion {
    static boolean regionMatches(CharSequence cs, boolean ignoreCase,
            int thisStart, CharSequence substring, int start, int length) {
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart,
                    (String) substring, start, length);
        } else {
            return cs.toString().regionMatches(ignoreCase, thisStart,
                    substring.toString(), start, length);
        }
    }


}
