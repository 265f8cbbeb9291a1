/*
 * Throws IllegalArgumentException with a String.format message when the condition is false.
 */
package common;

public class Assert {

    public static void checkArgument(boolean value, String message, Object ... args) {
        if (!value) {
            throw new IllegalArgumentException((String.format(message, args)));
        }
    }

}
