/*
 * Adds no members of its own, so only BaseView's contract applies.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView

interface MainView : BaseView
