/*
 * Stand-in for Anko Commons (org.jetbrains.anko:anko-commons), which no registry serves: the
 * startActivity / startActivityForResult / toast extensions the app calls. The activity class comes
 * from the type argument, and each pair becomes an Intent extra of its value's type.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(ankoIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) = startActivityForResult(ankoIntent(this, T::class.java, params), requestCode)

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

@PublishedApi
internal fun ankoIntent(
    context: Context,
    activity: Class<out Activity>,
    params: Array<out Pair<String, Any?>>
): Intent {
    val intent = Intent(context, activity)
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is List<*> -> when {
                // Lists become string or parcelable array-list extras here, and an empty one
                // becomes a string list. Anko stores a list only as a Serializable and throws
                // AnkoException, not IllegalArgumentException, for unsupported values.
                value.all { it is String } ->
                    intent.putStringArrayListExtra(key, ArrayList(value.map { it as String }))
                value.all { it is Parcelable } ->
                    intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as Parcelable }))
                value is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra \"$key\" has an unsupported list type")
            }
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException(
                "Extra \"$key\" has unsupported type ${value.javaClass.name}"
            )
        }
    }
    return intent
}
