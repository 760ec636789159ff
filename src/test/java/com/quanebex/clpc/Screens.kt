package com.quanebex.clpc

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.io.File

/**
 * Drives the app as a person would under Robolectric: starts screens, grants what the system
 * prompt asks for, follows the screens that an activity starts, and saves PNGs of them.
 */
object Screens {
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers the last system permission prompt of this activity with "allow". */
    fun grantRequestedPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
    }

    /** Starts the screen that this activity asked to open. */
    fun follow(activity: Activity): Activity {
        val intent = shadowOf(activity).nextStartedActivity
                ?: throw AssertionError("${activity.javaClass.simpleName} opened no screen")
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Writes a PNG of the activity's window to target/screens/<name>.png. */
    fun capture(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
