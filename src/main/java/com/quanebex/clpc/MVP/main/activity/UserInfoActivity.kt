/*
 * Shows the signed-in user's profile and lets them change avatar, sex and birthday. The screen is
 * filled from a cached User JSON in SPStaticUtils. Each edit refills the shared requestMap and
 * calls the presenter's updateInfo. An avatar change runs picker (request 1620), then an optional
 * UCrop step, then uploadImage; onSuccess then sends the returned string as headImg. updateSuccess
 * copies the pending fields into user and writes it back to the cache, so the next setData shows
 * them.
 */
package com.quanebex.clpc.MVP.main.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils

import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.main.presenter.UserInfoPresenter
import com.quanebex.clpc.MVP.main.view.UserInfoView
import com.quanebex.clpc.R
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.Date

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_user_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @description [个人信息]
 */
class UserInfoActivity : BaseMVPActivity<UserInfoPresenter>(), UserInfoView {

    /**
     * Pending values chosen on this screen; updateSuccess copies only the non-empty ones into
     * user.
     */
    private var headImg: String? = null
    private var sex: String? = null
    private var birthday: String? = null
    private val requestMap = HashMap<String, Any>()
    /**
     * Reading this before setData first assigns it throws IllegalStateException.
     */
    private var user: User by Delegates.notNull()

    /**
     * Every non-empty pending field goes into user, and the whole User is saved as JSON under
     * "userInfo". headImg is also stored on its own under "headImg".
     */
    override fun updateSuccess() {
        if (!TextUtils.isEmpty(headImg)) {
            user.headImg = headImg
            SPStaticUtils.put("headImg", headImg)
        }
        if (!TextUtils.isEmpty(birthday)) {
            user.birthday = birthday
        }
        if (!TextUtils.isEmpty(sex)) {
            user.sex = sex!!
        }
        SPStaticUtils.put("userInfo", JsonUtils.object2Json(user))
    }


    override fun initView() {
        initTitleBar(mTitleBar, "个人信息")
        setData()

    }

    private fun setData() {
        // Re-read from the cache on every call, so the screen shows whatever updateSuccess last
        // saved. Missing sex, birthday or phone shows "暂无", and an empty name leaves the row
        // untouched.
        user = GsonUtils.fromJson(SPStaticUtils.getString("userInfo"), User::class.java)
        if (!TextUtils.isEmpty(user.headImg)) setHeadImage(mContext, mIvUserHead, user.headImg!!)
        if (!TextUtils.isEmpty(user.realName)) mMVUserName.setRightText(user.realName!!)
        mMVUserSex.setRightText(user.sex ?: "暂无")
        mMVUserBirthday.setRightText(user.birthday ?: "暂无")
        mMVUserPhone.setRightText(user.mobilePhone ?: "暂无")
    }

    /**
     * Refreshes the view after returning from the picker, the crop screen or other activities.
     */
    override fun onResume() {
        super.onResume()
        setData()
    }


    override fun initListener() {
        // Single-image picker with camera capture through the app's fileprovider; its paths come
        // back in onActivityResult under request code 1620.
        mConstraintHead.setOnClickListener {
            Matisse.from(mContext as Activity)
                    .choose(MimeType.ofImage()) // Choose images
                    .countable(true) // Display the selected Count.
                    .maxSelectable(1) // Images selected, maximum number Optional
                    .capture(true) // Is it possable to take pictures
                    .captureStrategy(CaptureStrategy(true, "${AppUtils.getAppPackageName()}.fileprovider"))// Check the parameters represent the fileprovider in the manifest
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// Restrictive image selection
                    .thumbnailScale(0.85f) // Scale
                    .imageEngine(GlideEngine()) // Image loading engine
                    .forResult(1620)// Set up the result callback
        }
        //性别
        mMVUserSex.setOnClickListener {
            // Action sheet where position 0 is 男 and 1 is 女; the request carries the numeric
            // position, while the local field and the label get the text.
            AlertView(null, null,
                    "取消", arrayOf("男", "女"),
                    null, mContext, AlertView.Style.ActionSheet, OnItemClickListener { _, position ->
                when (position) {
                    0 -> {
                        sex = "男"
                        mMVUserSex.setRightText("男")
                    }
                    1 -> {
                        sex = "女"
                        mMVUserSex.setRightText("女")
                    }
                }
                // The shared map is cleared first, so each request sends only the fields of this
                // one edit plus userId.
                requestMap.clear()
                requestMap["sex"] = position
                requestMap["userId"] = SPStaticUtils.getString("userId")
                mPresenter!!.updateInfo(requestMap)
            }).show()
        }
        //生日
        mMVUserBirthday.setOnClickListener {
            // The same DEFAULT_SDF3 string is used for the pending field, the row label and the
            // request, so all three stay consistent.
            PickViewUtils.getDate(mContext as Activity, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    birthday = TimeUtils.milliseconds2String(selectDate.time, TimeUtils.DEFAULT_SDF3)
                    mMVUserBirthday.setRightText(TimeUtils.milliseconds2String(selectDate.time, TimeUtils.DEFAULT_SDF3))
                    requestMap.clear()
                    requestMap["userId"] = SPStaticUtils.getString("userId")
                    requestMap["birthday"] = TimeUtils.milliseconds2String(selectDate.time, TimeUtils.DEFAULT_SDF3)
                    mPresenter!!.updateInfo(requestMap)
                }
            }, booleanArrayOf(true, true, true, false, false, false))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_user_info
    }

    /**
     * Must run before any listener or callback, since they all dereference mPresenter with !!.
     */
    override fun initPresenterAndView() {
        mPresenter = UserInfoPresenter()
        mPresenter!!.attachView(this)
    }

    /**
     * The argument is taken as a String avatar value. It is shown at once and sent as headImg, but
     * it reaches the cache only when updateSuccess runs.
     */
    override fun onSuccess(any: Any) {
        headImg = any as String
        setHeadImage(mContext, mIvUserHead, headImg!!)
        requestMap.clear()
        requestMap["headImg"] = headImg!!
        requestMap["userId"] = SPStaticUtils.getString("userId")
        mPresenter!!.updateInfo(requestMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, as from a cancelled picker or crop, ends handling here.
        if (data == null) {
            return
        }
        if (requestCode == 1620) {
            val selectedImages = ArrayList<String>()
            val result = Matisse.obtainPathResult(data)
            selectedImages.addAll(result)
            // Only the first picked path is used to look up a content uri for cropping.
            val uri = getImageContentUri(mContext, File(selectedImages[0]))
            // Without a uri, every picked path is uploaded uncropped.
            if (uri == null) {
                // No content uri to crop from, upload the picked files as they are
                for (path in selectedImages) {
                    upLoadImage(path)
                }
                return
            }
            val options = UCrop.Options()
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            // The crop writes a JPEG into cacheDir named by the current milliseconds, such as
            // "<millis>.jpg". Its result returns here with UCrop.REQUEST_CROP.
            UCrop.of(uri, Uri.fromFile(File(cacheDir, TimeUtils.getCurTimeMills().toString() + ".jpg")))
                    .withOptions(options)
                    .start(mContext as Activity)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path is uploaded; a missing output or empty path ends handling
            // silently.
            val resultPhoto = UCrop.getOutput(data)
            if (resultPhoto == null || TextUtils.isEmpty(resultPhoto.path)) {
                return
            }
            upLoadImage(resultPhoto.path!!)
        }
    }

    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf<String>(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ", arrayOf<String>(filePath), null)
        return if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            Uri.withAppendedPath(baseUri, "" + id)
        } else {
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                // Android 10 and later refuse a row by file path (_data): no uri then
                runCatching { context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }.getOrNull()
            } else {
                null
            }
        }
    }


    /**
     * Everything after the last dot is the extension, so "/sdcard/a.png" gives "png". A path with
     * no dot gives index 0, and the whole path is used as the extension.
     */
    private fun upLoadImage(fileString: String) {
        val index = fileString.lastIndexOf(".") + 1
        val end = fileString.substring(index)
        // A GIF is sent as the raw file, while other types first pass through
        // BitmapTools.reducePhotos with their extension. Both build one part named "file" whose
        // filename is the full path.
        if (end == "gif") {
            // 创建 RequestBody，用于封装 构建RequestBody:
            val photo = File(fileString)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photo)
            val part = MultipartBody.Part.createFormData("file", fileString, requestFile)
            val list = ArrayList<MultipartBody.Part>()
            list.add(part)
            mPresenter!!.uploadImage(list)
        } else {
            val requestFile = BitmapTools.reducePhotos(mContext, fileString, end)
            // 创建 RequestBody，用于封装 构建RequestBody:
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), requestFile)
            val part = MultipartBody.Part.createFormData("file", fileString, requestBody)
            val list = ArrayList<MultipartBody.Part>()
            list.add(part)
            mPresenter!!.uploadImage(list)
        }
    }
}
