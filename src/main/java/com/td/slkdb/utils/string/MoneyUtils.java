/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.td.slkdb.utils.string;

public class MoneyUtils {
}
