/*
 * Declares two Robolectric shadows for TabHost and its TabSpec that define no methods of their
 * own, so calls on them run the framework's own code.
 */
package com.quanebex.clpc

import android.widget.TabHost

import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Robolectric's own TabHost shadow puts the tab views on the host instead of its tab bar, so
 * MainActivity would find no tabs there: these let the framework's TabHost run as on a device
 * (named in robolectric.properties).
 */
@Implements(TabHost::class)
class RealTabHostShadow : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpecShadow
