/*
 * Shows a user's saved face photo, or an upload prompt when none exists, and lets the user take or
 * pick one new photo to upload with their user id through FacePresenter. initView reads the
 * "faceimg" and "userId" extras and picks which panels are visible. Each of the three upload
 * controls calls applyPermission, which opens MediaSelector only after a full grant. The chosen
 * file returns in onActivityResult, where it is previewed, reduced by BitmapTools.reducePhotos and
 * sent as two multipart parts through mPresenter. mPresenter is assigned in initPresenterAndView,
 * and the presenter answers through uploadSuccess or uploadError, which toggle the same set of
 * views.
 */
package com.quanebex.clpc.MVP.facecollect.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import cn.quanebex.dialoglib.widget.DialogFace
import cn.quanebex.dialoglib.widget.DialogHint

import com.quanebex.baselib.ext.setFaceImage
import com.quanebex.baselib.ext.setLocalFaceImage
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.clpc.R
import com.quanebex.clpc.MVP.facecollect.presenter.FacePresenter
import com.quanebex.clpc.MVP.facecollect.view.FaceView
import com.example.media.MediaSelector
import com.example.media.bean.MediaSelectorFile
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import kotlinx.android.synthetic.main.activity_face.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceActivity : BaseMVPActivity<FacePresenter>(), FaceView {
    private val TAG = "-----------人脸采集"
    /**
     * Holds the most recent permission hint so that a visible one can be dismissed before a new
     * one is built.
     */
    private var dialogHint: DialogHint? = null
    /**
     * A null or empty value means no face is on file, and initView takes the upload branch.
     */
    private var faceimg: String? = null
    private var userId: String? = null
    override fun initView() {
        initTitleBar(mTitleBar, "人脸采集")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        faceimg = intent.getStringExtra("faceimg")
        userId = intent.getStringExtra("userId")
        Log.d(TAG, "initView: $faceimg")
        // The consent dialog appears only in this branch, so a user who already has a face image
        // never sees it.
        if (faceimg.isNullOrEmpty()) {//上传的人脸不存在 显示上传
            setDialogHintShow()
            linearUpload.visibility = View.VISIBLE
            imgFace.visibility = View.GONE
            btnAlterImg.visibility = View.GONE
        } else {
            setFaceImage(this, imgFace, faceimg)
            linearUpload.visibility = View.GONE
            imgFace.visibility = View.VISIBLE
            btnAlterImg.visibility = View.VISIBLE
        }
        // The progress, retry and success overlays start hidden in both branches, and only the
        // upload path and its callbacks reveal them.
        relativeUploading.visibility = View.GONE
        relativeUploadAgain.visibility = View.GONE
        relativeUploadSuccess.visibility = View.GONE
    }

    /**
     * All three controls share one permission check, so the picker opens only when storage and
     * camera access are all granted.
     */
    override fun initListener() {
        linearUpload.setOnClickListener {
            applyPermission()
        }
        relativeUploadAgain.setOnClickListener {
            applyPermission()
        }
        btnAlterImg.setOnClickListener {
            applyPermission()
        }
    }

    /**
     * The hint cannot be closed by an outside touch or by cancelling, so confirming is the only
     * way out, and confirming opens this app's details page in system settings.
     */
    private fun permissionHint(content:String){
        dialogHint = DialogHint(this)
            .setCancleOnTouchOut(false).setCance(false).setEnsureText("确定").setContent(content).setDialogLister(object :DialogHint.Lister{
                override fun onConfirm(hint: DialogHint) {
                    dialogHint?.dismiss()
                    val intent =  Intent()
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            })
        dialogHint?.show()
    }
    private fun applyPermission() {
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .permission("android.permission.CAMERA")
            .request(object : OnPermissionCallback {
                // all is true only when every requested permission was granted. On a partial
                // grant, photograph is not called, and any hint still showing is dismissed before
                // the partial-denial message replaces it.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        photograph()
                    } else {
                        if (dialogHint!=null&&dialogHint!!.isShowing){
                            dialogHint?.dismiss()
                        }
                        permissionHint("您拒绝了部分权限申请，将无法正常使用，请前去设置中心开启所需权限")
                    }
                }

                // The never flag is ignored, and every denial shows the same settings hint.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    permissionHint("您拒绝了权限申请，将无法正常使用，请前去设置中心开启所需权限")
                }
            })
    }

    /**
     * The picker returns a single image with no cropping or compression, and size reduction
     * happens later in onActivityResult.
     */
    private fun photograph(){
        //设置自定义相册风格、选项
        var options = MediaSelector.MediaOptions()
        //是否显示拍照图片或视频
        options.isShowCamera = true
        //是否显示视频资源
        options.isShowVideo = false
        //是否开启图片压缩
        options.isCompress = false
        //最多选择
        options.maxChooseMedia = 1
        //是否裁剪
        options.isCrop = false

        //单选
        MediaSelector.with(this).setMediaOptions(options).openMediaActivity()
    }
    override fun initPresenterAndView() {
        mPresenter = FacePresenter()
        mPresenter.attachView(this)
    }

    /**
     * The success banner hides itself after 2000 ms, while the image and the change button stay
     * visible.
     */
    override fun uploadSuccess() {
        relativeUploadSuccess.visibility = View.VISIBLE
        mRootView.postDelayed({
            relativeUploadSuccess.visibility = View.GONE
        },2000)
        linearUpload.visibility = View.GONE
        relativeUploading.visibility =  View.GONE
        relativeUploadAgain.visibility = View.GONE
        imgFace.visibility = View.VISIBLE
        btnAlterImg.visibility = View.VISIBLE
    }

    /**
     * Shows the retry panel, whose click runs applyPermission again, and keeps the preview of the
     * failed photo visible.
     */
    override fun uploadError() {
        relativeUploadSuccess.visibility = View.GONE
        linearUpload.visibility = View.GONE
        relativeUploading.visibility =  View.GONE
        relativeUploadAgain.visibility = View.VISIBLE
        imgFace.visibility = View.VISIBLE
        btnAlterImg.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request or result code are ignored.
        if (resultCode==1012&&requestCode==1011){
            val selectorFile = MediaSelector.resultMediaFile(data)
            Log.d(TAG, "onActivityResult: ${(selectorFile[0] as MediaSelectorFile).filePath}：：${(selectorFile[0] as MediaSelectorFile).folderPath}")

            // While the upload runs, the change button is hidden so that no second upload can
            // start from it.
            relativeUploading.visibility = View.VISIBLE
            linearUpload.visibility = View.GONE
            btnAlterImg.visibility = View.GONE

            // Only the first file is read, which matches maxChooseMedia = 1.
            val path = (selectorFile[0] as MediaSelectorFile).filePath
            setLocalFaceImage(this, imgFace, path)

            // The text after the last dot is taken as the type, so "/a/b.jpg" gives "jpg". With no
            // dot, lastIndexOf returns -1 and the whole path is used.
            val fileType = path.substring(path.lastIndexOf(".") + 1)
            // The form field is named "file", the path is sent as the file name, and the reduced
            // bytes form the body.
            val photo = MultipartBody.Part.createFormData(
                "file", path, RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    BitmapTools.reducePhotos(mContext, path, fileType)
                )
            )
            // The user id from the intent goes in its own form field, added after the photo part.
            val baseIDl = MultipartBody.Part.createFormData("userId",userId)

            val imageList = mutableListOf<MultipartBody.Part>()
            imageList.add(photo)
            imageList.add(baseIDl)

            mPresenter.uploadImage(imageList)
        }
    }
    override fun initLayout(): Int {
       return R.layout.activity_face
    }

    override fun onSuccess(any: Any) {

    }
    /**
     * Disagreeing closes the activity. Agreeing, or cancelling by an outside touch, keeps the
     * upload panel on screen.
     */
    private fun setDialogHintShow(){
        DialogFace(this)
            .setTitle("人脸采集说明")
            .setContent("您上传的人脸，只在必要的情况下使用及展示，不会泄漏您的个人隐私。\n\n使用及展示人脸场景如下：\n1、以面部信息作为出入门禁的凭证，如出入园区、楼宇、办公楼、室内外等；\n2、面部信息于协议到期后删除。")
            .setCanceledOnTouchOut(true)
            .setCancel(true).setDialogListenter(object : DialogFace.onListenter{
                override fun onDisagree() {
                    finish()
                }

                override fun onAgree() {
                }
            }).show()
    }
}
