/*
 * Reports a permission outcome: onGranted, or onDenied with the denied permission names.
 */
package com.quanebex.baselib.ui.base

interface PermissionListener {
    fun onGranted()
    fun onDenied(deniPermissions: MutableList<String>)
}
