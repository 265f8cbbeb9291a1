/*
 * Stand-in for Huawei AppGallery Connect's config (com.huawei.agconnect:agconnect-core, not
 * served): reads the app's agconnect-services.json from its assets; a value is named by its path,
 * e.g. "client/app_id". Only the members the app calls.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject root = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception absent) {
            // No config file: every value reads as null.
        }
        return new AGConnectServicesConfig(root);
    }

    public String getString(String path) {
        JSONObject node = root;
        String[] names = path.split("/");
        for (int i = 0; i < names.length - 1; i++) {
            node = node.optJSONObject(names[i]);
            if (node == null) {
                return null;
            }
        }
        return node.optString(names[names.length - 1], null);
    }
}
