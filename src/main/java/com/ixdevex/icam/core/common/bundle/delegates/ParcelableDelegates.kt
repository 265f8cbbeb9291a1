package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** An extra of the activity's intent, or default when it has none. */
class ParcelableExtras<T : Parcelable>(private val key: String, private val default: T) : ReadOnlyProperty<Activity, T> {
    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        thisRef.intent?.getParcelableExtra<T>(key) ?: default
}

/** An argument of the fragment, or default when it has none. */
class ParcelableArguments<T : Parcelable>(private val key: String, private val default: T) : ReadOnlyProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.getParcelable<T>(key) ?: default
}
