/*
 * A tab that has only a title.
 */
package com.quanebex.entrancelib.data.domain

import com.flyco.tablayout.listener.CustomTabEntity

/** A text-only tab of a CommonTabLayout (no icons). */
data class TabEntity(val title: String) : CustomTabEntity {
    override fun getTabTitle() = title

    /**
     * 0 means no icon resource, for both the selected and unselected states.
     */
    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0
}
