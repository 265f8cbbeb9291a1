/*
 * Two int status codes, 0 and 3, named by value.
 */
package app.device;

public class StatusFlags {
    public static final int STATUS_0 = 0;
    public static final int STATUS_3 = 3;
}
