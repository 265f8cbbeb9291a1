/*
 * Int mode codes: four ordinals from 1, OK as 0, and 999 for an unknown error.
 */
package app.status2;

public abstract class ModeCode
{
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int OK = 0;


    public static final int ERROR_UNKNOWN = 999;
}
