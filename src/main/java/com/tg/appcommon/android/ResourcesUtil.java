package com.tg.appcommon.android;

/**
 * ResourceUtils under the name the login module uses.
 */
public class ResourcesUtil extends ResourceUtils {
}
