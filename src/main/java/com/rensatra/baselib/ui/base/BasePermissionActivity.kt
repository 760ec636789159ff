/*
 * Requests only the permissions that are still missing. One combined outcome goes to the listener
 * of the latest request, either at once or from the system's result callback.
 */
package com.rensatra.baselib.ui.base

import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.quanebex.baselib.ui.base.PermissionListener

/**
 * Checks runtime permissions and asks for the missing ones, reporting the outcome to a listener.
 */
abstract class BasePermissionActivity : BaseActivity() {
    /**
     * Replaced by every request, so only the latest listener hears a result.
     */
    private var permissionListener: PermissionListener? = null

    /** The permissions among these that are not granted yet. */
    fun checkPermissionGranted(vararg permissions: String): List<String> =
        permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }

    fun requestPermission(listener: PermissionListener, vararg permissions: String) {
        permissionListener = listener
        val denied = checkPermissionGranted(*permissions)
        if (denied.isEmpty()) {
            // When nothing needs asking, the listener is called synchronously, before
            // requestPermission returns.
            listener.onGranted()
        } else {
            ActivityCompat.requestPermissions(this, denied.toTypedArray(), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, which the system sends when the request is interrupted, produces
        // no callback.
        if (requestCode != REQUEST_PERMISSION || grantResults.isEmpty()) {
            return
        }
        // Pairs each permission with the grant result at the same index.
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            permissionListener?.onGranted()
        } else {
            permissionListener?.onDenied(denied.toMutableList())
        }
    }

    companion object {
        private const val REQUEST_PERMISSION = 1001
    }
}
