/*
 * Two int flags, 0 and 1, the same pair that IntChecks tests.
 */
package app.device;

public class FlagValues {
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
}
