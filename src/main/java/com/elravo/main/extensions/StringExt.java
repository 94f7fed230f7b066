/*
 * String helper: true for null or zero length, false for whitespace.
 */
package com.elravo.main.extensions;

public class StringExt
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
