/*
 * Runs a form for adding a dish to the restaurant stored in shared preferences. On start the
 * presenter is asked for the dish type tree. `showDishTypeTree` fills the parent names, and the
 * two picker rows then select a parent type and, if it has children, a child type. A chosen image
 * is uploaded at once, and `onSuccess` keeps the returned path. `submit` validates the form,
 * reuses `requestMap` for the dish fields and hands it to the presenter, and `submitSuccess`
 * closes the screen.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.diningRoom.presenter.AddDishPresenter
import com.quanebex.clpc.MVP.diningRoom.view.AddDishView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishTypeTree
import com.rensatra.baselib.utils.pickView.PickViewItemCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_add_dish.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddDishActivity : BaseMVPActivity<AddDishPresenter>(), AddDishView {

     /**
      * Names of the nodes under `typeTrees[0]`, in tree order, so a picker index here is also an
      * index into `typeTrees[0].child`.
      */
     val parentNames = mutableListOf<String>()
     /**
      * Rebuilt by `setChildName` after each parent pick: the child names of the selected parent,
      * or empty if it has none.
      */
     val childNames = mutableListOf<String>()
     /**
      * The child list of the matched parent; `setChildName` replaces it only when that parent has
      * a non-empty child list.
      */
     private var childTree: List<DishTypeTree>? = null
     /**
      * -1 means nothing is picked yet, and `submit` stops with a toast while it is -1.
      */
     var currentParentPosition: Int = -1
     /**
      * Reset to -1 whenever a new parent is picked, because the child list changes.
      */
     var currentChildPosition: Int = -1
    /**
     * Assigned only by `showDishTypeTree` with a non-null list. `submit` reads it only after a
     * parent is picked, and a parent can be picked only once `parentNames` has been filled from
     * it.
     */
    private lateinit var typeTrees: List<DishTypeTree>

    override fun initLayout(): Int {
        return R.layout.activity_add_dish
    }

    override fun initView() {
        initTitleBar(mTitleBar, "增加菜品")
        mTitleBar.addRightTextButton("提交", 1367).setOnClickListener {
            submit()
        }
        // Read once here and sent again in `submit`, because `submit` clears `requestMap`.
        restaurantId = SPUtils.getInstance().getString("restaurantId")
        requestMap["restaurantId"] = restaurantId
        (mPresenter as AddDishPresenter).getDishTree(requestMap)
    }

     private lateinit var restaurantId:String

    private fun submit() {
        if (currentParentPosition == -1) {
            Toast.makeText(this, "请选择菜品大类", Toast.LENGTH_SHORT).show()
            return
        }
        // Uses the same index as `parentNames` to reach the selected parent's children.
        val submitChildTree = typeTrees[0].child[currentParentPosition].child
        requestMap.clear()
        // A parent with children needs a child pick, and then the child's id and name are sent. A
        // parent with a null or empty child list sends its own id and name. For example, parent 1
        // with children [A, B] and child 0 sends A.
        if ((submitChildTree != null)) {
            if (submitChildTree.isNotEmpty()) {
                if (currentChildPosition == -1 || childTree == null) {
                    Toast.makeText(this, "请选择菜品子类", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    requestMap["dishesTypeId"] = childTree!![currentChildPosition].id
                    requestMap["dishesTypeName"] = childTree!![currentChildPosition].name
                }
            } else {
                requestMap["dishesTypeId"] = typeTrees[0].child[currentParentPosition].id
                requestMap["dishesTypeName"] = typeTrees[0].child[currentParentPosition].name
            }
        } else {
            requestMap["dishesTypeId"] = typeTrees[0].child[currentParentPosition].id
            requestMap["dishesTypeName"] = typeTrees[0].child[currentParentPosition].name
        }
        // The field contents go into the map as `Editable` objects. Only the name and the price
        // are checked for emptiness.
        val dishName = mEtDishName.text
        val dishPrice2 = mEtDishOldPrice.text
        val dishPrice: Editable = mEtDishPrice.text
        if (TextUtils.isEmpty(dishName)) {
            Toast.makeText(this, "请输入菜品名称", Toast.LENGTH_SHORT).show()
            return
        } else if (TextUtils.isEmpty(dishPrice)) {
            Toast.makeText(this, "请输入菜品价格", Toast.LENGTH_SHORT).show()
            return
        } else if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
            return
        }
        requestMap["name"] = dishName
        // These fields are fixed for every dish added from this screen.
        requestMap["enableInventory"] = false
        requestMap["spikePrice"] = dishPrice2
        requestMap["price"] = dishPrice
        requestMap["restaurantId"] = restaurantId
        val dishCount = mEtDishCount.text
        requestMap["num"] = dishCount
        requestMap["deliveryStatus"] = "0"
        requestMap["status"] = "1"
        if (!TextUtils.isEmpty(path)) {
            requestMap["image"] = path!!
        }
        mPresenter!!.submit(requestMap)
    }

    override fun submitSuccess() {
        finish()
    }

    /**
     * The list's first element is taken as the single root, and its children become the parent
     * types. Names are appended without clearing `parentNames` first.
     */
    override fun showDishTypeTree(typeTrees: List<DishTypeTree>?) {
        if (typeTrees != null) {
            this.typeTrees = typeTrees
            val parentTree = typeTrees[0].child
            if (parentTree != null && parentTree.isNotEmpty()) {
                for (tree in parentTree) {
                    parentNames.add(tree.name)
                }
            }
        }
    }

    override fun initListener() {
        mConstraintParent.setOnClickListener {
            val pickView = PickViewUtils
            // The picker opens on the current selection. `options1` is the chosen index in
            // `parentNames`.
            pickView.getItem(mContext, parentNames, currentParentPosition, object : PickViewItemCallBack {
                override fun onCallBack(options1: Int, options2: Int, options3: Int) {
                    currentParentPosition = options1
                    currentChildPosition = -1
                    mIVParentName.text = parentNames[options1]
                    mIVChildName.text = ""
                    mIVChildName.hint = getString(R.string.main_please_selelct)
                    setChildName()
                }
            })
        }
        mConstraintChild.setOnClickListener {
            // `childNames` is empty when no parent is picked or when the picked parent has no
            // children.
            if (childNames.size > 0) {
                PickViewUtils.getItem(mContext, childNames, currentChildPosition, object : PickViewItemCallBack {
                    override fun onCallBack(options1: Int, options2: Int, options3: Int) {
                        currentChildPosition = options1
                        mIVChildName.text = childNames[options1]
                    }
                })
            } else {
                Toast.makeText(this, "该大类无子类", Toast.LENGTH_SHORT).show()
            }
        }
        mIVPhoto.setOnClickListener {
            // Allows one image, from the gallery or the camera. Camera files are shared through
            // the provider authority `<package>.fileprovider`, and the result comes back in
            // `onActivityResult` under `REQUEST_CODE_CHOOSE`.
            Matisse.from(mContext as Activity?)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider")
                )
                .imageEngine(GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE)
        }
        img_delete.setOnClickListener {
            mFLImage.visibility = View.GONE
            // Clearing `path` makes `submit` ask for an image again.
            path = null
        }
        // Limit the price to two decimals and turn a leading "." into "0."
        mEtDishPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This shadows the parameter with a `String` copy, so the trimming below works on
                // a snapshot of the text.
                var s: CharSequence = s.toString()
                if (s.toString().contains(".")) {
                    // This counts the digits after the point. For "12.345", the length is 6 and
                    // the point is at index 2, so 6-1-2=3>2 and the text becomes "12.34", with the
                    // cursor moved to the end.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s.subSequence(
                            0, s.toString().indexOf(".") + 2 + 1
                        )
                        mEtDishPrice.setText(s)
                        mEtDishPrice.setSelection(s.length)
                    }
                }
                // `substring(0)` is the whole trimmed text, so this fires only when the entry is
                // exactly ".". That entry becomes "0.", with the cursor after the point.
                if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                    s = "0$s"
                    mEtDishPrice.setText(s)
                    mEtDishPrice.setSelection(2)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun setChildName()
    {
        // The child row is shown when the root has any parent types at all, not only when the
        // selected parent has children.
        val childTrees = typeTrees!![0].child
        if (childTrees != null && childTrees.isNotEmpty()) {
            mConstraintChild.visibility = View.VISIBLE
        } else {
            mConstraintChild.visibility = View.GONE
        }
        childNames.clear()
        for (tree in childTrees) {
            // The parent is matched by name, not by index. With duplicate names, the children of
            // every match are appended to `childNames`, and `childTree` holds the last non-empty
            // match.
            if (TextUtils.equals(tree.name, parentNames[currentParentPosition])) {
                val tree1 = tree.child
                if (tree1 != null && tree1.isNotEmpty()) {
                    childTree = tree1
                    for (trees in tree1) {
                        childNames.add(trees.name)
                    }
                }
            }
        }
    }


     private var path: String? = null
    /**
     * Ties the Matisse result to this screen in `onActivityResult`.
     */
    private val REQUEST_CODE_CHOOSE = 86
    /**
     * Shared by the tree request and by `submit`, which clears it before filling it.
     */
    private val requestMap = HashMap<String, Any>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first returned path is used, which matches `maxSelectable(1)`.
        if (requestCode == REQUEST_CODE_CHOOSE && data != null) {
            val list = Matisse.obtainPathResult(data)
            mFLImage.visibility = View.VISIBLE
            img_start.visibility = View.GONE
            // The preview frame is shown before the upload completes, and `img` is filled later by
            // `onSuccess`.
            upLoadImage(list[0].toString())
        }
    }

    private fun upLoadImage(fileString: String) {
        val file = File(fileString)
        // The file is sent as a multipart part named "file", with the full local path as its file
        // name.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", fileString, requestBody)
        val partList: MutableList<MultipartBody.Part> = ArrayList()
        partList.add(part)
        mPresenter?.uploadImage(partList)
    }

    override fun initPresenterAndView() {
        mPresenter = AddDishPresenter()
        mPresenter!!.attachView(this)
    }

    /**
     * The upload result is cast to `String` and becomes both the preview source and the `image`
     * value that `submit` sends.
     */
    override fun onSuccess(any: Any) {
        path = any as String?
        setImage(mContext, img, path!!)
    }

}
