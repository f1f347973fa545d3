/*
 * Typed readers for Bundle and Intent extras and for activity queries use the API 33 (TIRAMISU)
 * overloads that take a Class. On older releases they fall back to the deprecated untyped calls
 * and cast the result to the reified type. Callers get the same result type on every release.
 */
package ru.velnevan.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Parcelable> parcelable(bundle: Bundle?, key: String?): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            bundle?.getParcelable(key, T::class.java)
        else -> @Suppress("DEPRECATION") bundle?.getParcelable(key)
    }

inline fun <reified T : Serializable> serializable(bundle: Bundle?, key: String?): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            bundle?.getSerializable(key, T::class.java)
        else -> @Suppress("DEPRECATION", "UNCHECKED_CAST")
        // Because T is reified, this cast is checked: a stored value of another type throws
        // ClassCastException rather than giving null, unlike the as? in Intent.serializable.
        bundle?.getSerializable(key) as T?
    }

inline fun <reified T : Parcelable> parcelableArrayList(bundle: Bundle?, key: String?): ArrayList<T>? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle?.getParcelableArrayList(key, T::class.java)
        else -> @Suppress("DEPRECATION") bundle?.getParcelableArrayList(key)
    }

inline fun <reified T : Serializable> Intent.serializable(key: String): T? {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(key, T::class.java)
        else -> @Suppress("DEPRECATION")
        getSerializableExtra(key) as? T
    }
}

inline fun <reified T : Parcelable> Bundle.parcelableBundle(key: String) : T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelable<Parcelable>(key) as? T
    }

inline fun <reified T : Parcelable> Intent.parcelableArrayListExtra(
    key: String
): ArrayList<T>? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableArrayListExtra(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelableArrayListExtra(key)
    }

inline fun <reified T : List<ResolveInfo>> Activity.resolveInfo(
    intent: Intent
): T =
    when {
        // Newer releases pass MATCH_DEFAULT_ONLY through ResolveInfoFlags, while the older branch
        // passes 0, which does not limit results to activities in the default category.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())) as T
        else -> packageManager.queryIntentActivities(intent, 0) as T
    }
