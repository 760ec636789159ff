/*
 * Lets the user write a community message of 1 to 200 characters, choose a content type, attach up
 * to three images and submit. Images picked through Matisse (request 1620) are uploaded one per
 * call through the presenter. Each uploaded path arrives in onSuccess and is appended to
 * imageList, and the preview refreshes once the batch's outstanding count reaches zero. The
 * content type comes back from SelectModelActivity under result code 554580. Submitting builds a
 * field map from the channel, the chosen type, the text and the comma-joined image paths for
 * addEditContent, and publishSuccess shows a toast and closes.
 */
package com.quanebex.contentlib.MVP.communication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.contentlib.MVP.announce.presenter.ImageControlPresenter
import com.quanebex.contentlib.MVP.announce.view.ActivityPublishView
import com.quanebex.contentlib.MVP.communication.presenter.PublishMessagePresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentType
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kotlinx.android.synthetic.main.activity_publish_message.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishMessageActivity : BaseMVPActivity<PublishMessagePresenter>(), ActivityPublishView {
    /**
     * Given imageList in initView and again after each finished upload batch.
     */
    private val imageControlPresenter = ImageControlPresenter()
    /**
     * Paths returned by the upload calls, in the order the responses arrive.
     */
    private val imageList = mutableListOf<String>()
    /**
     * Uploads from the latest pick still waiting for a response; set in onActivityResult and
     * decremented in onSuccess.
     */
    private var upLoadCount = 0
    private lateinit var modelItems: ArrayList<ContentType>
    private var channel: Channel? = null
    /**
     * Stays null until SelectModelActivity returns; publishExercise refuses to submit while it is
     * null.
     */
    private var selectModelItem: ContentType? = null

    override fun initPresenterAndView() {
        mPresenter = PublishMessagePresenter().also { it.attachView(this) }
    }

    override fun initLayout(): Int {
        return R.layout.activity_publish_message
    }

    override fun initView() {
        // Both extras are put by launch under these keys.
        modelItems = intent.getParcelableArrayListExtra("modelItem")!!
        channel = intent.getParcelableExtra("channel")
        initTitleBar(mTitleBar, "发布消息")
        mTitleBar.addRightTextButton("提交", 5592405).setOnClickListener {
            publishExercise()
        }
        val decorView = window.decorView
        imageControlPresenter.setView(
            decorView, mContext!!, imageList
        )
    }

    override fun initListener() {
        ll_select_picture.setOnClickListener {
            // Remaining slots out of three; for example, with one image already attached the
            // picker allows two more.
            val count = 3 - imageList.size
            if (count > 0) {
                Matisse.from(mContext as Activity)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(count)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider"))
                    .imageEngine(GlideEngine())
                    .forResult(1620)
            } else {
                Toast.makeText(this@PublishMessageActivity, "最多选择三张图片", Toast.LENGTH_SHORT).show()
            }
        }
        mMVType.setOnClickListener {
            // The chosen type comes back through onActivityResult, which matches it by the result
            // code 554580, not by this request code.
            startActivityForResult(
                Intent(mContext!!, SelectModelActivity::class.java).putParcelableArrayListExtra(
                    "models",
                    modelItems
                ),
                5465
            )
        }
    }


    override fun publishSuccess(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun publishExercise() {
        if (channel == null) return
        val detail = et_activity_publish_exercise_detail.text.toString()

        // isBlank also covers empty text, so empty, whitespace-only and over-200-character
        // messages all get the same toast before the type is checked.
        if (detail.length > 200 || detail.isBlank()) {
            Toast.makeText(this, R.string.community_content_size_limit, Toast.LENGTH_SHORT).show()
            return
        }
        if (selectModelItem == null) {
            Toast.makeText(this, "请选择发布类型", Toast.LENGTH_SHORT).show()
            return
        }
        val hashMap = hashMapOf<String, Any>()
        hashMap["channelId"] = channel!!.id
        hashMap["modelId"] = channel!!.modelId!!
        hashMap["author"] = SPStaticUtils.getString("realName")
        hashMap["text"] = detail
        // The message text is sent as both text and title.
        hashMap["title"] = detail
        hashMap["contentTypeId"] = selectModelItem!!.id
        if (imageList.isNotEmpty()) {
            // Added only when there are images, because getImagePath cuts off the last character
            // and expects at least one path.
            hashMap["images"] = getImagePath()
        }
        mPresenter!!.addEditContent(hashMap)
    }


    private fun getActivityId(channel: Channel?) {
        if (channel != null) {
            if (channel.children != null) {
                for (item in channel.children!!) {
                    when (item.path) {
                        "square" -> {
                            this@PublishMessageActivity.channel = item
                        }

                    }
                }
            }
        }
    }

    override fun onSuccess(any: Any) {
        // Each call carries one uploaded path. For example, picking two images sets the count to
        // 2; the first response brings it to 1 and the second to 0, which refreshes the preview.
        val image = any as String
        upLoadCount -= 1
        imageList.add(image)
        if (upLoadCount == 0) {
            imageControlPresenter.setData(imageList)
        }
    }

    /**
     * Appends each path with a trailing comma and then drops the last character, so ["a","b"]
     * gives "a,b," and then "a,b".
     */
    private fun getImagePath(): String {
        var imagePaths = ""
        imageList.forEach {
            imagePaths += "$it,"
        }
        val reImagePaths = imagePaths.substring(0, imagePaths.length - 1)
        return reImagePaths
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1620 && data != null) {
            val arr = Matisse.obtainPathResult(data)
            // Each new pick resets the outstanding count to the size of that selection.
            upLoadCount = arr.size
            arr.forEach { filePath ->
                upLoadImage(filePath)
            }

        } else if (resultCode == 554580 && data != null) {
            // Picked-type results are matched by result code, while image results are matched by
            // request code 1620.
            selectModelItem = data.getParcelableExtra("model")
            mMVType.setRightText(selectModelItem!!.name)
        }


    }

    private fun upLoadImage(fileString: String) {
        // The suffix is the text after the last dot, so "x.y.gif" gives "gif"; a path with no dot
        // gives index 0, so the suffix is the whole path. The comparison is case-sensitive.
        val point = fileString.lastIndexOf(".") + 1
        val suffix = fileString.substring(point)
        if (suffix == "gif") {
            // A GIF is sent as the raw file, and any other image is first passed through
            // BitmapTools.reducePhotos. Both go as a single "file" part named with the full path.
            val file = File(fileString)
            val partList = mutableListOf<MultipartBody.Part>()
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    fileString,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                )
            )
            mPresenter!!.uploadImage(partList)
        } else {
            val part: MultipartBody.Part =
                MultipartBody.Part.createFormData(
                    "file",
                    fileString,
                    RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        BitmapTools.reducePhotos(mContext!!, fileString, suffix)
                    )
                )
            val partList = mutableListOf<MultipartBody.Part>()
            partList.add(part)
            mPresenter!!.uploadImage(partList)
        }
    }

    companion object {
        /**
         * The extra keys must match the ones read in initView: "modelItem" and "channel".
         */
        fun launch(context: Context, modelItems: ArrayList<ContentType>, channel: Channel) {
            context.startActivity(
                Intent(context, PublishMessageActivity::class.java)
                    .putParcelableArrayListExtra("modelItem", modelItems)
                    .putExtra("channel", channel)
            )
        }
    }
}
