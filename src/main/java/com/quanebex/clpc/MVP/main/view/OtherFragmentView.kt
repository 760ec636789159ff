/*
 * Declares nothing beyond BaseView, so implementers need only its members.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView

interface OtherFragmentView : BaseView
