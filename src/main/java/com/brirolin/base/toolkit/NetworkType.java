package com.brirolin.base.toolkit;

/** The kind of network the phone uses now (reported to NetworkListener). */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE
}
