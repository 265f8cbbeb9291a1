package app.api;

import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.tg.appcommon.android.AppLogger;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Core API Client.
 */
public class ApiClient {

  private static volatile Retrofit retrofit;

  private static volatile ApiService service;


  /**
   * Double-checked lazy initialisation under the class lock, so the service is built once from
   * getRetrofit().
   */
  public static ApiService getService() {
    if (null == service) {
      synchronized (ApiClient.class) {
        if (null == service) {
          AppLogger.log("TGHttp#Core", "init core api");
          service = getRetrofit()
              .create(ApiService.class);
        }
      }
    }

    return service;
  }

  /**
   * Synchronized on the class lock. apiBaseUrl must hold a valid URL, ending in "/" if it has a
   * path, or build() throws.
   */
  public static synchronized Retrofit getRetrofit() {
    if (retrofit == null) {
      AppLogger.log("TGHttp#Core", "[init-retrofit] baseUrl = " + ApiUrls.apiBaseUrl);
      AppLogger.log("TGHttp#Core", "[init-retrofit] baseOpenApiUrl = " + ApiUrls.openApiBaseUrl);
      retrofit = new Retrofit.Builder()
          .baseUrl(ApiUrls.apiBaseUrl)
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .client(HttpClientProvider.getClient())
          .build();
    }
    return retrofit;
  }

  /**
   * Clears the cached Retrofit and service instances.
   */
  public static void reset() {
    AppLogger.log("TGHttp#Core", "[reset] ");
    // Both are cleared, so the next getService() rebuilds Retrofit from the current ApiUrls and
    // HTTP client.
    retrofit = null;
    service = null;
  }
}
