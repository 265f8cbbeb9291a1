/*
 * Resources of the application by id, for code that holds no Context, and dp conversions.
 */
package com.ixdevex.icam.core.common.ktx

import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.tg.appcommon.android.AppGlobals

/**
 * Looked up on every call from the application context held by AppGlobals, so callers need no
 * Context.
 */
private val appResources get() = AppGlobals.getAppContext().resources

/**
 * Without format arguments plain getString(id) is used, so a literal % in an unformatted string is
 * not read as a format specifier.
 */
fun getResStr(@StringRes id: Int, vararg formatArgs: Any): String =
    if (formatArgs.isEmpty()) appResources.getString(id) else appResources.getString(id, *formatArgs)

/**
 * The JvmNames give these extensions and property getters JVM names distinct from the top-level
 * functions they wrap.
 */
@JvmName("getResStrOf")
fun Int.getResStr(): String = getResStr(this)

val Int.resStr: String
    @JvmName("resStrOf") get() = getResStr(this)

fun getResStrList(@ArrayRes id: Int): List<String> = appResources.getStringArray(id).toList()

/** "#RRGGBB" or "#AARRGGBB" as a colour int. */
fun getParseColor(color: String): Int = Color.parseColor(color)

@JvmName("getParseColorOf")
fun String.getParseColor(): Int = getParseColor(this)

val String.parseColor: Int
    @JvmName("parseColorOf") get() = getParseColor(this)

fun getDpf(dp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), appResources.displayMetrics)

/**
 * Rounds by adding 0.5 before truncating: at density 2.625, 1 dp is 2.625 px and gives 3. A
 * negative value truncates toward zero instead, so -1 dp gives -2.
 */
fun getDp(dp: Number): Int = (getDpf(dp) + 0.5f).toInt()

@JvmName("getDpOf")
fun Number.getDp(): Int = getDp(this)

@JvmName("getDpfOf")
fun Number.getDpf(): Float = getDpf(this)

val Number.dpf: Float
    @JvmName("dpfOf") get() = getDpf(this)
