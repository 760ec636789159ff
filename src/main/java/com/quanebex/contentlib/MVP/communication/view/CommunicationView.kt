/*
 * Marker contract that adds no methods beyond BaseView for its screen.
 */
package com.quanebex.contentlib.MVP.communication.view

import com.quanebex.baselib.ui.base.BaseView

interface CommunicationView  : BaseView
