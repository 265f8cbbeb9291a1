/*
 * Two global mutable switches, both off until some code assigns them.
 */
package app.flags;

public class FeatureFlags {

    public static boolean flagA = false;
    public static boolean flagB = false;

}
