/*
 * Constant base URLs and deep-link schemes for the production, test and pre-production
 * environments, plus open API, static and stat hosts. EnvironmentConfig picks among them when
 * filling ApiUrls, and the test and pre-production hosts use plain http.
 */
package com.brirolin.core.backend.service.environment;

public class ApiUrl {

    public static final String apiPltUrl = "https://api.plt.cloudcam.example";
    public static final String epUrl = "https://ep.cloudcam.example";
    public static final String releaseScheme = "release.cloudcam.example://";

    public static final String epTestUrl = "http://ep.test.cloudcam.example";
    public static final String apiTestUrl = "http://api.test.cloudcam.example";
    public static final String testScheme = "test.cloudcam.example://";

    public static final String openapiUrl = "https://openapi-cn01.cloudcam.example";
    public static final String openapiTestUrl = "http://openapi-test.cloudcam.example";


    public static final String epPreUrl = "http://ep-pre.cloudcam.example";
    /**
     * The only entry here that ends with a slash.
     */
    public static final String apiPreUrl = "http://api-pre.cloudcam.example/";
    public static final String staticTestUrl = "http://static-test.cloudcam.example";
    public static final String staticCdnUrl = "https://static-cdn.cloudcam.example";

    public static final String statUrl = "https://stat-cn01.cloudcam.example";

}
