/*
 * Finds the first offset at which one byte array occurs inside another, comparing byte by byte
 * from each start position.
 */
package com.talvolin.commonlibs.libs.util;

public class ByteArrayUtil {

    public static int indexOf(byte[] array, byte[] pattern) {
        int result = -1;
        // The bound keeps array[p1+p2] in range; an empty pattern matches at 0, and a pattern
        // longer than the array returns -1.
        for (int p1 = 0; p1 <= array.length-pattern.length; p1++) {
            boolean seen = true;
            for (int p2 = 0; p2 < pattern.length; p2++) {
                if (array[p1+p2] != pattern[p2]) {
                    seen = false;
                    break;
                }
            }
            if (seen) {
                result = p1;
                break;
            }
        }
        return result;
    }
}
