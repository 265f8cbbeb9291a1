package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App-wide answers: the latest app version (the one asking is current), the global web links,
 * the cloud service purchase page, and the privacy and user-agreement pages, all pages of this
 * server's web host.
 */
class AppEndpoints {
    static void install(BackendServer server) {
        server.open("/version/app_info", call -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version_code", call.str("version"));
            version.put("version_no", call.str("version_no").isEmpty() ? 0 : Integer.parseInt(call.str("version_no")));
            version.put("forced_upgrade", 0);
            version.put("alert_msg", "");
            version.put("download_link", "");
            return version;
        });

        server.open("/app/user/get_config", call -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("about_us_link", server.baseUrl() + "/h5/about");
            config.put("contact_us_link", server.baseUrl() + "/h5/contact");
            config.put("show_about_us", true);
            config.put("show_contact_us", true);
            config.put("storage_service_buy", server.baseUrl() + "/h5/cloud/buy");
            // the page where a device's time zone is picked (more settings' Time zone row)
            config.put("timezone", server.baseUrl() + "/h5/timezone");
            return config;
        });

        server.open("/app/privacy/detail/url", call -> server.baseUrl() + "/h5/privacy?language=" + call.str("language"));
        server.open("/app/protocol/detail/url", call -> server.baseUrl() + "/h5/agreement?language=" + call.str("language"));
    }
}
