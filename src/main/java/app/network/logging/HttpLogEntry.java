/*
 * One HTTP exchange, filled and stored by LoggingInterceptor.
 */
package app.network.logging;

public class HttpLogEntry {
    public String time;
    public String url;
    public String requestParams;
    public int code;
    public String responseBody;
}
