/*
 * Callbacks through which the face-upload presenter reports each upload's outcome.
 */
package com.quanebex.clpc.MVP.facecollect.view

import com.quanebex.baselib.ui.base.BaseView

interface FaceView: BaseView {
    /**上传成功*/
    fun uploadSuccess()
    /**上传失败*/
    fun uploadError()
}
