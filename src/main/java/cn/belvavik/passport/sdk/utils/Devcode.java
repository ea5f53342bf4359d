/*
 * Holds a public, mutable static code string that any class can read or reassign.
 */
package cn.belvavik.passport.sdk.utils;

public class Devcode {
    public static String devcode = "YOUR_DEVCODE";
}
