/*
 * Stand-in for PersistentCookieJar's in-memory cookie set: a cookie replaces the one with the
 * same name, domain and path.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /**
     * Unlike the library's cookie identity, this key leaves out hostOnly, so host-only and domain
     * cookies with the same name replace each other.
     */
    static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public void removeAll(Collection<Cookie> old) {
        for (Cookie cookie : old) {
            cookies.remove(key(cookie));
        }
    }

    public List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }
}
