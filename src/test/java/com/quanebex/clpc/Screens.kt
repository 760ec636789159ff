package com.quanebex.clpc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.standin.StandIn
import com.quanebex.usercenter.LoginActivity
import com.rensatra.baselib.rx.ExceptionHelper

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.io.File
import java.util.WeakHashMap

/**
 * Drives the app as a person would under Robolectric: starts screens, grants what the system
 * prompt asks for, follows the screens that an activity starts, and saves PNGs of them.
 */
object Screens {
    private var routedApp: Application? = null
    private val controllers = WeakHashMap<Activity, ActivityController<out Activity>>()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        routeFrom(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        idle()
        return controller.get()
    }

    /** The screen's fragments and those that they hold, as a pager inside a page holds its own pages. */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun within(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::within)
        return activity.supportFragmentManager.fragments.flatMap(::within)
    }

    /** Leaves the screen for another app's and comes back to it. */
    fun leaveAndReturn(activity: Activity) {
        controllers.getValue(activity).pause().stop().restart().resume()
        idle()
    }

    /** Builds the screen anew from its saved state, fragments and all, as a rotation does. */
    fun recreate(activity: Activity): Activity {
        val controller = controllers.getValue(activity).recreate()
        controllers[controller.get()] = controller
        idle()
        return controller.get()
    }

    /**
     * One process runs many tests, each with a new Application, but the router keeps the first
     * one in static state and sets itself up only once: it is set up again for this test's. So is
     * the offline dialog's flag, which a dialog left open by an earlier test would keep set.
     */
    private fun routeFrom(app: Application) {
        if (routedApp === app) return
        ExceptionHelper::class.java.getDeclaredField("isShowOfflineDialog").apply { isAccessible = true }.setBoolean(null, false)
        listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter")).forEach {
            it.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        ARouter.init(app)
        routedApp = app
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the main looper until the condition holds, while requests to the back end come back; the
     * condition runs between the stand-in's requests, so that it reads no record half made.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1500) {
            idle()
            if (synchronized(StandIn) { condition() }) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Clicks the view under root that shows this text, as in a dialog's buttons without ids. */
    fun clickText(root: View, text: CharSequence) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text.toString() -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        (find(root) ?: throw AssertionError("no view shows \"$text\"")).performClick()
        idle()
    }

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

    /** Starts the screen that the router opened from the application (navigation() without a context). */
    fun followRoute(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: throw AssertionError("the router opened no screen")
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Logs a seeded user in on the login screen and starts the screen that it goes on to. */
    fun logIn(user: String, password: String): Activity {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.mEtUsername).setText(user)
        login.findViewById<EditText>(R.id.mEtPassword).setText(password)
        login.findViewById<Button>(R.id.mBtnLogin).performClick()
        waitFor("login") { login.isFinishing }
        return followRoute()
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
