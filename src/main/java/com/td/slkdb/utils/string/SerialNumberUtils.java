/*
 * Zero-pads an int to at least six digits: 42 becomes 000042.
 */
package com.td.slkdb.utils.string;

public class SerialNumberUtils {
    public static String getSerialNumber(int oldSerialNumber) {
        return String.format("%06d", oldSerialNumber);
    }
}
