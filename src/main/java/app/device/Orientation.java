/*
 * Interface fields are implicitly public static final, so these four ints are constants.
 */
package app.device;

public interface Orientation {
    int ORIENTATION_1 = 1;
    int ORIENTATION_0 = 0;
    int ORIENTATION_3 = 3;
    int ORIENTATION_2 = 2;
}
