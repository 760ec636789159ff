/*
 * Screen for entering a book record, filling in a form and sending it through BookRoomPresenter.
 * The starting book comes from one of three sources: an ISBN lookup for a scan result, a Book
 * passed in the intent, or a blank Book. Every presenter result comes back through onSuccess,
 * which picks its handling by the result's runtime type. setBookData copies book into the form,
 * and submit copies the form back into book before sending it as JSON. The book, types, typeNames
 * and currentPosition fields are shared between these steps, and the cover image is chosen with
 * Matisse and uploaded before its URL is stored in book.
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Intent
import android.os.Build
import android.widget.Toast

import com.rensatra.baselib.ext.enable
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewItemCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.zxing.data.domain.Book
import com.quanebex.clpc.data.domain.BookType
import com.google.android.material.appbar.AppBarLayout
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_book_input.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class InputBookActivity :BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {

    /**
     * Null until the category list arrives in onSuccess. Its order matches typeNames, so
     * currentPosition indexes both lists.
     */
    private var types: MutableList<BookType>? = null
    private var book: Book? = null
    /**
     * Request code for the Matisse picker. It tells that result apart from the description
     * editor's request code 1636 in onActivityResult.
     */
    private val REQUEST_CODE_CHOOSE =86
    val typeNames = mutableListOf<String>()
    /**
     * Index into types and typeNames, starting at 0. setBookData moves it when book's category
     * code matches a category, and the category picker moves it when the user chooses one.
     */
    var currentPosition = 0
    override fun initLayout(): Int {
        return R.layout.activity_book_input
    }

    override fun initView() {
        StatusBarHelper.fullScreen(this)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0,0,0,0)
        }
        when{
            intent.hasExtra("scan_result") ->{
                val scanResult = intent.getStringExtra("scan_result")
                val params = hashMapOf<String,Any>()
                params["isbn"] = scanResult
                mPresenter.getBookByISBN(params)
            }
            intent.hasExtra("data") ->{
                book = intent.getParcelableExtra<Book>("data")
            }else->{
            // A blank Book with all thirty constructor arguments null, so setBookData fills the
            // form with empty values.
            book = Book(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )

            setBookData()
        }

        }

        // The category list is requested in every branch. When it arrives, onSuccess builds
        // typeNames and calls setBookData again so the saved category code can be shown by name.
        val params = hashMapOf<String,Any>()
        params["memberId"] = SPStaticUtils.getString("userId")
        params["code"] = "bookCategory"
        mPresenter.getTypeList(params)
    }



    override fun initListener() {

        // Offset 0 means the bar is fully expanded, which gives a white back icon and title. An
        // absolute offset of at least totalScrollRange means it is fully collapsed, which gives a
        // gray icon and a light status bar. Offsets in between keep whichever look was set last.
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, Offset ->

            if(Offset==0) {
                mIVBack.setImageResource(R.mipmap.back)
                mTvBookTitle.setTextColor(resources.getColor(R.color.white))

                StatusBarHelper.fullScreen(mContext)
            }else{
                if (Math.abs(Offset) >= mAppBarLayout.totalScrollRange) {
                    mIVBack.setImageResource(R.mipmap.gray_back)
                    mTvBookTitle.setTextColor(resources.getColor(R.color.text_common))
                    StatusBarHelper.setStatusBarLightMode(mContext)
                }
            }
        })

        mConstraint5.setOnClickListener {
            PickViewUtils.getDate(mContext, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    // A date later than now is rejected with a toast, and the previous publish
                    // date text is kept.
                    if(selectDate.after(Date())){
                        Toast.makeText(this@InputBookActivity,"请选择正确时间",Toast.LENGTH_SHORT).show()
                        return
                    }
                    mTvBookPublishTime.text = TimeUtils.date2String(
                        selectDate,
                        SimpleDateFormat("yyyy-MM-dd")
                    )
                }
            }, booleanArrayOf(true, true, true, false, false, false))
        }

        mConstraint8.setOnClickListener {
            // Sends the current description under "des". The edited text comes back as the "data"
            // extra under request code 1636.
            startActivityForResult(Intent(mContext,BookDescActivity::class.java).putExtra("des",mTvBookDesc.text.toString()),1636)
        }

        mConstraint9.setOnClickListener {
            // typeNames is empty until the category list arrives, so the picker does not open
            // before then.
            if(typeNames.size==0)
                return@setOnClickListener
            PickViewUtils.getItem(mContext, typeNames,currentPosition, object : PickViewItemCallBack {
                override fun onCallBack(options1: Int, options2: Int, options3: Int) {
                    currentPosition = options1
                    mTvBookLabel.text = typeNames[options1]
                }
            })
        }

        mIVBack.setOnClickListener {
            finish()
        }

        mIVBook.setOnClickListener {
            // Allows one image, either from the gallery or taken with the camera. Camera captures
            // use the package name plus ".fileprovider" as the authority, and the result arrives
            // under REQUEST_CODE_CHOOSE.
            Matisse.from(mContext)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider"))
                .imageEngine(GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);

        }

        mBtnBorrowBook.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        if(book == null)
            return
        // The cover URL is set either by an upload or, in setBookData, from imagesLarge. Without
        // it nothing is sent.
        if(book?.savePictureUrl.isNullOrEmpty()){
            Toast.makeText(this,"请上传封面图片",Toast.LENGTH_SHORT).show()
            return
        }
        book?.author = mEtBookAuth.text.toString()
        book?.title = mEtBookName.text.toString()
        book?.isbn13 = mEtISBN.text.toString()
        book?.upperNum = mEtBookCount.text.toString().toInt()
        book?.pubdate = mTvBookPublishTime.text.toString()
        book?.publisher = mEtPress.text.toString()
        book?.summary = mTvBookDesc.text.toString()
        // types and typeNames share the same order, so the index chosen in the picker selects the
        // matching category code.
        book?.bookCategory = types!![currentPosition].code
        val params = hashMapOf<String,Any>()
        // The whole book is sent as one JSON string. The presenter reports success as a Boolean in
        // onSuccess.
        params["bookDto"] = JsonUtils.object2Json(book!!)
        mPresenter.bookInput(params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result intent is ignored for both request codes, and resultCode is not checked.
        if(data==null)
            return
        if(requestCode==REQUEST_CODE_CHOOSE){
            val imagePath = Matisse.obtainPathResult(data)
            // Only the first path is used, which matches maxSelectable(1).
            upLoadImage(imagePath[0].toString())
        }else if(requestCode==1636){
            // If the extra is missing, the description is cleared to an empty string.
            var hell = data.getStringExtra("data")
            if(hell==null)
                hell = ""
            mTvBookDesc.text = hell
        }
    }

    private fun upLoadImage(fileString: String) {
        val file = File(fileString)
        // The file goes in a part named "file". The full path is used as the filename, and the
        // body is the file's content.
        val part = MultipartBody.Part.createFormData("file",fileString, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val mutableListOf = mutableListOf<MultipartBody.Part>()
        mutableListOf.add(part)
        mPresenter.uploadImage(mutableListOf)
    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        // initView and the click listeners call mPresenter, so it must be created and attached
        // here before they run.
        mPresenter.attachView(this)
    }

    override fun showEmpty() {

    }

    override fun showNetWorkError() {

    }

    override fun onSuccess(any: Any) {
        // Result types are handled this way: a Book comes from the ISBN lookup, a String is the
        // uploaded image URL, a MutableList is the category list, and a Boolean means the record
        // was saved.
        when(any){
            is Book ->{
                book = any
                setBookData()
            }
            is String ->{
                //上传图片
                book?.savePictureUrl = any
                setImage(mContext,mIVBook,any)
                mTVModify.text = "修改封面"
            }
            is MutableList<*> ->{
                // The list is cast without a check to BookType. Names are appended in list order
                // to keep typeNames aligned with types.
                types = any as MutableList<BookType>?
                types?.forEach {
                    typeNames.add(it.name)
                }
                setBookData()
            }
            is Boolean ->{
                // After a successful save the toast is shown and the screen closes.
                Toast.makeText(this,"录入成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun setBookData() {
        book?.apply {
            // When no cover has been saved, the looked-up imagesLarge URL is used. This lets an
            // ISBN result pass submit's cover check without an upload.
            savePictureUrl = savePictureUrl?:imagesLarge
            if(!savePictureUrl.isNullOrEmpty()) {
                mTVModify.text = "修改封面"
                setImage(
                    mContext, mIVBook, savePictureUrl!!, R.mipmap.icon_book_default,
                    R.mipmap.icon_book_default
                )
            }
            mEtBookName.setText(title)
            mEtBookAuth.setText(author)
            mEtPress.setText(publisher)
            mEtISBN.setText(isbn13)

            if(upperNum!=null) {
                mEtBookCount.setText(upperNum.toString())
            }

            mTvBookPublishTime.text = pubdate
            mTvBookDesc.text = summary

            // If types is null or no category has book's code, the label and currentPosition are
            // left unchanged. Otherwise the first match sets both.
            val filter = types?.filter {
                it.code == book?.bookCategory
            }
            if(filter!=null && filter.isNotEmpty()){
                mTvBookLabel.text = filter[0].name
                currentPosition = types!!.indexOf(filter[0])
            }

            // Each form field is registered with the enable extension, and method() is given as
            // the condition for the submit button.
            mBtnBorrowBook.enable(mEtBookAuth){
                method()
            }
            mBtnBorrowBook.enable(mEtBookName){
                method()
            }
            mBtnBorrowBook.enable(mEtISBN){
                method()
            }
            mBtnBorrowBook.enable(mEtPress){
                method()
            }
            mBtnBorrowBook.enable(mEtBookCount){
                method()
            }
            mBtnBorrowBook.enable(mTvBookDesc){
                method()
            }
            mBtnBorrowBook.enable(mTvBookLabel){
                method()
            }
            mBtnBorrowBook.enable(mTvBookPublishTime){
                method()
            }
            // Sets the button's starting state from the field contents as they are now.
            mBtnBorrowBook.isEnabled = method()
        }
    }

    /**
     * Returns true only when all eight form fields hold text. The cover image is not checked here;
     * submit checks it.
     */
    private fun method() =
        mEtBookAuth.text.isNotEmpty()
                && mEtBookName.text.isNotEmpty()
                && mEtISBN.text.isNotEmpty()
                && mEtPress.text.isNotEmpty()
                && mTvBookLabel.text.isNotEmpty()
                && mEtBookCount.text.isNotEmpty()
                && mTvBookPublishTime.text.isNotEmpty()
                && mTvBookDesc.text.isNotEmpty()
}
