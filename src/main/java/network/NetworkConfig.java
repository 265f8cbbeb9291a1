package network;

/**
 * Switches of the network module, set once at app start.
 */
public class NetworkConfig {
    /** Whether requests are written to the log. */
    public static boolean enableRequestLog = false;
}
