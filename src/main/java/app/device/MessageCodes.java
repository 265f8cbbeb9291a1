/*
 * Int message codes, each named after its own value and declared in no numeric order. As
 * compile-time constants they are copied into callers when those are compiled.
 */
package app.device;

public class MessageCodes {
    public static final int MESSAGE_50314 = 50314;
    public static final int MESSAGE_50213 = 50213;
    public static final int MESSAGE_60012 = 60012;
    public static final int MESSAGE_51716 = 51716;
    public static final int MESSAGE_60014 = 60014;
    public static final int MESSAGE_50412 = 50412;
    public static final int MESSAGE_51711 = 51711;
    public static final int MESSAGE_60013 = 60013;
    public static final int MESSAGE_50312 = 50312;
    public static final int MESSAGE_51714 = 51714;
    public static final int MESSAGE_50102 = 50102;
    public static final int MESSAGE_50413 = 50413;
    public static final int MESSAGE_50113 = 50113;
    public static final int MESSAGE_51712 = 51712;
    public static final int MESSAGE_60015 = 60015;
    public static final int MESSAGE_60011 = 60011;
    public static final int MESSAGE_50411 = 50411;
    public static final int MESSAGE_50114 = 50114;
    /**
     * MESSAGE_50412_B repeats MESSAGE_50412, so the two cannot both label cases in one switch, and
     * a comparison gives the same result with either.
     */
    public static final int MESSAGE_50412_B = 50412;
    public static final int MESSAGE_51713 = 51713;
    public static final int MESSAGE_50112 = 50112;
    public static final int MESSAGE_50111 = 50111;
    public static final int MESSAGE_51715 = 51715;
}
