/*
 * Generic key-value cache contract exposing its size and capacity.
 */
package com.tg.appcommon.imagecache;

public interface ImageCache<K, V>
{

    V put(K key, V value);

    V remove(K key);

    V get(K key);

    void clear();

    int size();

    int capacity();
}
