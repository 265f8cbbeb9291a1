/*
 * Static facade for Kotlin map helpers. Each method forwards to either MapsKt__MapsKt, for the
 * common functions, or MapsKt__MapsJVMKt, for the functions specific to the JVM, and returns its
 * result unchanged. Further members come from the superclass MapsKt___MapsKt.
 */
package kotlin.collections;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import kotlin.Pair;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class MapsKt extends MapsKt___MapsKt {
    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private MapsKt() {
    }

    /**
     * Forwards to the JVM helper, which derives a hash map capacity from an expected number of
     * entries.
     */
    @PublishedApi
    public static int mapCapacity(int i) {
        return MapsKt__MapsJVMKt.mapCapacity(i);
    }

    /**
     * Completes a builder from createMapBuilder and returns the finished map; these three methods
     * back the map builder API.
     */
    @SinceKotlin(version = "1.3")
    @NotNull
    @PublishedApi
    public static Map build(@NotNull Map builder) {
        return MapsKt__MapsJVMKt.build(builder);
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    @PublishedApi
    public static Map createMapBuilder() {
        return MapsKt__MapsJVMKt.createMapBuilder();
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    @PublishedApi
    public static Map createMapBuilder(int i) {
        return MapsKt__MapsJVMKt.createMapBuilder(i);
    }

    @NotNull
    public static Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    @NotNull
    public static HashMap hashMapOf(@NotNull Pair... pairs) {
        return MapsKt__MapsKt.hashMapOf(pairs);
    }

    /**
     * A single pair goes to the JVM helper, while the vararg overload below goes to the common
     * one.
     */
    @NotNull
    public static Map mapOf(@NotNull Pair pair) {
        return MapsKt__MapsJVMKt.mapOf(pair);
    }

    @NotNull
    public static Map plus(@NotNull Map plus, @NotNull Map map) {
        return MapsKt__MapsKt.plus(plus, map);
    }

    @NotNull
    public static Map toMap(@NotNull Pair[] receiver) {
        return MapsKt__MapsKt.toMap(receiver);
    }

    @SinceKotlin(version = "1.1")
    public static Object getValue(@NotNull Map map, Object obj) {
        return MapsKt__MapsKt.getValue(map, obj);
    }

    @NotNull
    public static Map mapOf(@NotNull Pair... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    @NotNull
    public static Map plus(@NotNull Map plus, @NotNull Pair pair) {
        return MapsKt__MapsKt.plus(plus, pair);
    }

    public static void putAll(@NotNull Map putAll, @NotNull Iterable pairs) {
        MapsKt__MapsKt.putAll(putAll, pairs);
    }

    @NotNull
    public static Map toMap(@NotNull Iterable toMap) {
        return MapsKt__MapsKt.toMap(toMap);
    }

    @SinceKotlin(version = "1.1")
    @NotNull
    public static Map toMutableMap(@NotNull Map toMutableMap) {
        return MapsKt__MapsKt.toMutableMap(toMutableMap);
    }

    /**
     * Sorting with a Comparator is JVM-specific and so uses the JVM helper.
     */
    @NotNull
    public static SortedMap toSortedMap(@NotNull Map receiver, @NotNull Comparator comparator) {
        return MapsKt__MapsJVMKt.toSortedMap(receiver, comparator);
    }

    /**
     * The putAll overloads differ only in the source of pairs: an Iterable, a Sequence or an
     * array.
     */
    public static void putAll(@NotNull Map putAll, @NotNull Sequence pairs) {
        MapsKt__MapsKt.putAll(putAll, pairs);
    }

    public static void putAll(@NotNull Map putAll, @NotNull Pair[] pairs) {
        MapsKt__MapsKt.putAll(putAll, pairs);
    }

    @SinceKotlin(version = "1.1")
    @NotNull
    public static Map toMap(@NotNull Map toMap) {
        return MapsKt__MapsKt.toMap(toMap);
    }
}
