/*
 * Builds and submits a form for publishing an activity under the channel and list of model items
 * passed in the launch intent. initView sorts the model items and adds one horizontal row per item
 * to llModelView: a label at child 0 and a value view at child 1. Chosen images are uploaded one
 * at a time, and the returned URLs are collected in imageList, which is shared with
 * imageControlPresenter. On publish, getAttr reads every row into CustomAttr values and fills
 * beginTime, endTime, tel and noe, so it must run before those fields are validated; the request
 * map then goes to the presenter.
 */
package com.quanebex.contentlib.MVP.announce.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.EtKeyValueView
import com.quanebex.contentlib.MVP.announce.presenter.ActivityPublishPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ImageControlPresenter
import com.quanebex.contentlib.MVP.announce.view.ActivityPublishView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.CustomAttr
import com.quanebex.contentlib.data.domain.ModelItem
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.bigkoo.pickerview.TimePickerView

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_activity_publish.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ActivityPublishActivity : BaseMVPActivity<ActivityPublishPresenter>(), ActivityPublishView {

    companion object {
        /**
         * Puts the items under "modelItem" and the channel under "channel"; initView reads these
         * same keys, so the two must stay in step.
         */
        fun launch(context: Context, modelItems: ArrayList<ModelItem>, channel: Channel) {
            context.startActivity(
                Intent(context, ActivityPublishActivity::class.java)
                    .putParcelableArrayListExtra("modelItem", modelItems)
                    .putExtra("channel", channel)
            )
        }
    }

    /**
     * Start and end times in milliseconds, set only by getAttr from the rows whose field is
     * "begintime" and "endtime"; they stay 0 until the first publish attempt.
     */
    private var beginTime: Long = 0
    private var endTime: Long = 0
    /**
     * Raw text of the "tel", "noe" and "address" rows, also filled only by getAttr.
     */
    private var tel: String? = null
    private var noe: String? = null
    private var address: String? = null

    private var channel: Channel? = null

    private val imageControlPresenter = ImageControlPresenter()

    private var modelItems: ArrayList<ModelItem>? = null

    /**
     * Number of uploads still pending from the last image selection; onSuccess counts it down.
     */
    private var upLoadCount: Int = 0
    /**
     * Uploaded image URLs in arrival order; the same list is handed to imageControlPresenter in
     * initView and limits picking to three images.
     */
    private val imageList: MutableList<String> = mutableListOf()

    override fun publishSuccess(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun initView() {
        initTitleBar(mTitleBar, "发布活动")
        mTitleBar.addRightTextButton("发布", R.id.id_exercise_publish)
            .setOnClickListener {
                publishExercise()
            }
        modelItems = intent.getParcelableArrayListExtra("modelItem")
        val channel: Channel? = intent.getParcelableExtra("channel")
        // finish() only schedules the close, so the lines below still run; the null check at 106
        // keeps setView from running without items.
        if (channel == null || modelItems == null) {
            finish()
        }
        initStyle(mEtKeyTitle)
        this.channel = channel
        if (modelItems != null) {
            setView()
        }
        // imageControlPresenter gets the window's root view and a reference to imageList, so later
        // changes to the list are visible to it.
        imageControlPresenter.setView(window.decorView, mContext, imageList)
    }

    override fun initListener() {
        ll_select_picture.setOnClickListener {
            // Remaining slots out of three, e.g. with one image already uploaded Matisse allows at
            // most 2 more.
            var count = 3 - imageList.size
            if (count > 0) {
                // Opens the Matisse picker for images only, with a camera option that saves
                // through this app's file provider; the result returns to onActivityResult under
                // request code 1620.
                Matisse.from(mContext as Activity)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(count)
                    .capture(true)
                    .captureStrategy(
                        CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider")
                    )
                    .imageEngine(GlideEngine())
                    .forResult(1620)
            } else {
                Toast.makeText(this, "最多选择三张图片", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_activity_publish
    }

    override fun initPresenterAndView() {
        mPresenter = ActivityPublishPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The presenter delivers each uploaded image's URL as a String.
        val url = any as String
        upLoadCount--
        imageList.add(url)
        // The image display is refreshed once, after the last pending upload: picking 2 images
        // sets the count to 2, the first success leaves 1, and the second reaches 0 and triggers
        // setData.
        if (upLoadCount == 0) {
            imageControlPresenter.setData(imageList)
        }
    }

    /**
     * Joins the URLs with commas and then cuts the trailing comma, e.g. ["a","b"] gives "a,b," and
     * then "a,b"; callers call it only when imageList is non-empty.
     */
    private fun getImagePath(): String {
        var stringBuilder = ""
        imageList.forEach {
            stringBuilder += (it + ",")
        }
        return stringBuilder.substring(0, stringBuilder.length - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results with data are handled; each chosen path is uploaded separately, and
        // upLoadCount is set first so onSuccess can tell when the batch is done.
        if (requestCode == 1620 && data != null) {
            val images = Matisse.obtainPathResult(data)
            upLoadCount = images.size
            images.forEach {
                upLoadImage(it)
            }
        }
    }

    private fun upLoadImage(fileString: String) {
        // Takes the text after the last dot; a path with no dot yields the whole path, because
        // lastIndexOf returns -1.
        val extend = fileString.substring(fileString.lastIndexOf(".") + 1)
        // GIF files are sent as they are, while other types first pass through
        // BitmapTools.reducePhotos with their extension.
        if (extend == "gif") {
            val file = File(fileString)
            //创建RequestBody封装file
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            //MultipartBody.Part，这里的partName是用file
            val filePart = MultipartBody.Part.createFormData(
                "file",
                fileString,
                requestBody
            )
            var list: MutableList<MultipartBody.Part> = mutableListOf()
            list.add(filePart)
            mPresenter.uploadImage(list)
        } else {
            val file = BitmapTools.reducePhotos(mContext, fileString, extend)
            //创建RequestBody封装file
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            //MultipartBody.Part，这里的partName是用file
            val filePart = MultipartBody.Part.createFormData(
                "file",
                fileString,
                requestBody
            )
            var list: MutableList<MultipartBody.Part> = mutableListOf()
            list.add(filePart)
            mPresenter.uploadImage(list)
        }
    }

    /**
     * Checks run in this order: title, attendee count, body text, start time, time gap, phone. The
     * first failure shows a toast and returns without sending anything.
     */
    private fun publishExercise() {
        if (channel == null) {
            return
        }
        val map = HashMap<String, Any>()
        // getAttr must run before the checks below, because it is the only place that fills noe,
        // beginTime, endTime and tel from the rows.
        map["customAttrDtosJson"] = JsonUtils.object2Json(getAttr())
        if (StringUtils.isEmpty(mEtKeyTitle.hintText)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show()
            return
        } else if (noe == null || noe!!.isEmpty()) {
            Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show()
            return
        } else if (noe != null && noe!!.toLong() > 9999) {
            Toast.makeText(this, "人数请输入1-9999的之间的整数", Toast.LENGTH_SHORT).show()
            return
        } else if (StringUtils.isEmpty(et_activity_publish_exercise_detail.text.toString())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // The channel is known to be non-null here because of the check at the top.
        map["channelId"] = channel!!.id
        map["modelId"] = channel!!.modelId!!
        map["author"] = SPStaticUtils.getString("realName")
        map["title"] = mEtKeyTitle.hintText
        map["text"] = et_activity_publish_exercise_detail.text.toString()
        map["contentTypeId"] = "-1"
        // The images key is added only when at least one image was uploaded.
        if (imageList.size > 0) {
            map["images"] = getImagePath()
        }
        // The start time must be later than the current clock, both in milliseconds.
        if (beginTime <= TimeUtils.getCurTimeMills()) {
            Toast.makeText(this, "开始时间不能小于当前时间", Toast.LENGTH_SHORT).show()
            return
        } else if (beginTime + 10000 > endTime) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show()
            return
        } else if (TextUtils.isEmpty(tel) || !RegexUtils.isMobileExact(tel)) {
            Toast.makeText(this, "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }
        mPresenter.addEditContent(map)
    }

    /**
     * Gives the title field the same widths, padding and text sizes as the generated rows and
     * keeps it to a single line.
     */
    private fun initStyle(etKeyValueView: EtKeyValueView) {

        etKeyValueView.setKeyWidth(
            DensityUtils.dp2px(
                mContext,
                216f
            )
        )

        etKeyValueView.setKeyPadding(
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        etKeyValueView.setInputWidth(
            DensityUtils.dp2px(
                mContext,
                500f
            )
        )
        etKeyValueView.setMaxLines(1)
        etKeyValueView.setKeySize(28f)
        etKeyValueView.editText.setSingleLine()
        etKeyValueView.setInputSize(28f)
        etKeyValueView.setValueSize(28f)
    }

    /**
     * Sorts modelItems in place by ascending itemSort, then adds one white horizontal row per
     * item. Row i in llModelView therefore matches modelItems[i], which getAttr relies on.
     */
    private fun setView() {
        //按照控件的顺序排序
        Collections.sort(modelItems, Comparator<ModelItem> { p0, p1 ->
            return@Comparator when {
                p0.itemSort > p1.itemSort -> 1
                p0.itemSort == p1.itemSort -> 0
                else -> -1
            }
        })
        // Clears any earlier rows so that a repeat call does not add duplicates.
        llModelView.removeAllViews()
        modelItems!!.forEach {
            var linearLayout = LinearLayout(mContext)
            linearLayout.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.setBackgroundColor(Color.WHITE)
            matchView(linearLayout, it)
            llModelView.addView(linearLayout)
        }
    }

    /**
     * Walks the rows in order and takes the text of child 1 of each as that item's value. It also
     * records the special fields in the activity's state. Rows without a TextView at child 1 are
     * skipped and produce no CustomAttr.
     */
    fun getAttr(): MutableList<CustomAttr> {
        val list: MutableList<CustomAttr> = mutableListOf()
        val childCount = llModelView.childCount
        for (i in 0 until childCount) {
            val attr = CustomAttr("", "", "")
            val linearLayout = llModelView.getChildAt(i) as LinearLayout
            val textView = linearLayout.getChildAt(1) as? TextView ?: continue
            // Indexes modelItems by row position, which works because setView added the rows in
            // the sorted item order.
            val modelItem = modelItems!![i]
            if (TextUtils.equals(modelItem.field, "begintime")) {
                // The start time is parsed with string2Milliseconds2 and the end time with
                // string2Milliseconds.
                beginTime = TimeUtils.string2Milliseconds2(textView.text.toString())
            }
            if (TextUtils.equals(modelItem.field, "endtime")) {
                endTime = TimeUtils.string2Milliseconds(textView.text.toString())
            }
            if (TextUtils.equals(modelItem.field, "tel")) {
                tel = textView.text.toString()
            }
            if (TextUtils.equals(modelItem.field, "noe")) {
                noe =  textView.text.toString()
            }
            if (TextUtils.equals(modelItem.field, "address")) {
                address =  textView.text.toString()
            }
            attr.field = modelItem.field
            attr.name = modelItem.name
            // An empty value is stored as "".
            attr.attrValue = if (StringUtils.isEmpty(textView.text.toString())) "" else textView.text.toString()
            list.add(attr)
        }
        // Logs the collected attributes at error level.
        LogUtils.e(list)
        return list
    }

    private fun matchView(linearLayout: LinearLayout, it: ModelItem) {
        // Any other dataType adds an empty row. getAttr then skips that row, because the row has
        // no child 1.
        when (it.dataType) {

            "0" -> {
                //普通输入的文本框
                initStrStyle(linearLayout, it)
            }
            "1" -> {
                //时间类型
                initDateStyle(linearLayout, it)
            }
            "2" -> {
                //列表类型
                initListStyle(linearLayout, it)
            }
            "3" -> {
                //数字类型
                initIntStyle(linearLayout, it)
            }

        }
    }

    /**
     * Free-text row: a fixed-width label "name:" followed by a right-aligned EditText limited to
     * 20 characters.
     */
    private fun initStrStyle(linearLayout: LinearLayout, it: ModelItem) {
        val textView = TextView(mContext)
        textView.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                216f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        // Label text is the item name followed by a colon.
        textView.text = String.format(Locale.CHINA, "%s:", it.name)
        linearLayout.addView(textView)

        val editText = EditText(mContext)
        val editParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                500f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        editText.setPadding(
            0, DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        editText.layoutParams = editParams
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        editText.setBackgroundColor(Color.WHITE)
        editText.setHintTextColor(ResourceUtils.getColor(R.color.text_common_50))
        editText.hint = String.format(Locale.CHINA, "请输入%s", it.name)
        linearLayout.addView(editText)

    }

    /**
     * Numeric row whose input view is inflated from item_edit_text_number and set to the number
     * input type.
     */
    private fun initIntStyle(linearLayout: LinearLayout, it: ModelItem) {
        val textView = TextView(mContext)
        textView.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                216f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        textView.text = String.format(Locale.CHINA, "%s:", it.name)
        linearLayout.addView(textView)


        val editText = ResourceUtils.inflate(R.layout.item_edit_text_number) as EditText
        val editParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                500f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editText.setPadding(
            0, DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        // The "noe" field takes at most 4 digits, so its value stays within 9999; every other
        // numeric field takes up to 11 digits.
        if (it.field == "noe"){
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        }else{
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        }
        editText.layoutParams = editParams
        editText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        editText.setBackgroundColor(Color.WHITE)
        editText.setTextColor(Color.BLACK)
        editText.setHintTextColor(Color.GRAY)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.hint = String.format(Locale.CHINA, "请输入%s", it.name)
        linearLayout.addView(editText)
    }

    /**
     * Multi-line variant: a seven-line numeric EditText next to the usual label.
     */
    private fun initStrAreaStyle(linearLayout: LinearLayout, it: ModelItem) {
        val textView = TextView(mContext)
        textView.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                216f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        textView.text = String.format(Locale.CHINA, "%s:", it.name)
        linearLayout.addView(textView)


        val editText = EditText(mContext)
        val editParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                500f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editText.setPadding(
            0, DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        editText.layoutParams = editParams
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        editText.setBackgroundColor(Color.WHITE)
        editText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setLines(7)
        // This second gravity assignment replaces the END alignment set a few lines above, so the
        // text starts at the top left.
        editText.gravity = Gravity.TOP or Gravity.LEFT//设置文本方向
        editText.hint = String.format(Locale.CHINA, "请输入%s", it.name)
        linearLayout.addView(editText)
    }

    /**
     * Date row: the value is a clickable TextView showing the current time, formatted by
     * TimeUtils. getAttr later parses that text back to milliseconds.
     */
    private fun initDateStyle(linearLayout: LinearLayout, it: ModelItem) {
        val textView = TextView(mContext)
        textView.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                216f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        textView.text = String.format(Locale.CHINA, "%s:", it.name)
        linearLayout.addView(textView)

        val textDateView = TextView(mContext)
        val textDateParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                500f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textDateParams.setMargins(
            0, 0, 0, DensityUtils.dp2px(
                mContext,
                26f
            )
        )
        textDateView.layoutParams = textDateParams
        textDateView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        textDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        textDateView.setBackgroundColor(Color.WHITE)
        textDateView.text = TimeUtils.milliseconds2String(Date().time)
        linearLayout.addView(textDateView)

        textDateView.setOnClickListener {
            // Opens a picker that starts at the current time and shows year, month, day, hour and
            // minute, without seconds. The chosen time is written back into the row's text, where
            // getAttr reads it.
            TimePickerView.Builder(mContext,
                object :
                    TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: java.util.Date, v: View?) {
                        textDateView.text = TimeUtils.milliseconds2String(date.time)
                    }
                }).setOutSideCancelable(true)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .isCyclic(false)//是否循环滚动
                .setDate(Calendar.getInstance())
                .build().show()
        }

    }

    /**
     * List row: the value view is a plain TextView with a hint and no listener in this class, so
     * getAttr reads whatever text it holds, or "" when it is empty.
     */
    private fun initListStyle(linearLayout: LinearLayout, it: ModelItem) {
        val textView = TextView(mContext)
        textView.layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                216f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(
            DensityUtils.dp2px(
                mContext,
                28f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            ),
            DensityUtils.dp2px(
                mContext,
                8f
            ),
            DensityUtils.dp2px(
                mContext,
                25f
            )
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        textView.text = String.format(Locale.CHINA, "%s:", it.name)
        linearLayout.addView(textView)

        val editText = TextView(mContext)
        val editParams = LinearLayout.LayoutParams(
            DensityUtils.dp2px(
                mContext,
                500f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editParams.setMargins(
            0, 0, 0, DensityUtils.dp2px(
                mContext,
                26f
            )
        )
        editText.layoutParams = editParams
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 28f))
        editText.setBackgroundColor(Color.WHITE)
        editText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        editText.hint = String.format(Locale.CHINA, "请输入%s", it.name)
        linearLayout.addView(editText)
    }


}
