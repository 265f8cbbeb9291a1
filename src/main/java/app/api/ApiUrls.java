package app.api;

public class ApiUrls {
    /**
     * Final constants, because annotation values in ApiService must be compile-time constants.
     */
    public static final String servicePath = "/service";
    public static final String deviceBindPath = "/device/bind";
    public static final String deviceTokenPath = "/device/token";
    public static final String deviceMatchingPath = "/device/matching";
    public static final String pushUpdatePath = "/app/user/push/update";

    public static String endpointHost = "https://ep.vendor.example";
    public static String secondaryUrlOne = "";
    public static String secondaryUrlTwo = "";
    public static String secondaryUrlThree = "";
    public static String openApiBaseUrl = "";

    /**
     * Read once, when ApiClient first builds Retrofit. Later changes only take effect after
     * ApiClient.reset().
     */
    public static String apiBaseUrl = "";
    /** Host of the app's web pages (the hub's "h5"). */
    public static String staticUrl = "";
    /** Host that takes uploaded logs (the hub's "stat"). */
    public static String uploadLogUrl = "";
}
