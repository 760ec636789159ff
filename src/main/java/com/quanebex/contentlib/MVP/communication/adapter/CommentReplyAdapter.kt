/*
 * Binds a list of replies under one comment into RecyclerView rows, each showing the author's
 * avatar, name, time, reply text with an "@name" prefix, and an optional picture grid. Tapping a
 * row's title area opens an action sheet offering reply, copy, and either delete or report.
 * Choosing reply calls showInput to set a hint on the shared InputManager's edit text, then hands
 * the reply and its position to the hosting CommentReplyActivity. The replys, comment and
 * inputManager fields are filled from outside; inputManager must be set before any reply is
 * chosen.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.MVP.announce.presenter.DeleteContentPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.MVP.communication.activity.CommentReplyActivity
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.data.domain.Reply
import java.util.Locale

class CommentReplyAdapter(val context: Context) : RecyclerView.Adapter<CommentReplyAdapter.ViewHolder>() {

    /**
     * Rows shown by the adapter; while null the list reports zero items.
     */
    var replys:List<Reply>? = null
    /**
     * Parent comment of these replies; the report option builds its report from this object, not
     * from the tapped reply.
     */
    var comment:ContentEvaluate? = null
    /**
     * Dereferenced with !! in showInput, so it must be assigned before the reply option can be
     * used.
     */
    var inputManager: InputManager? = null
    /**
     * Holds the action sheet built by the latest title tap; the delete path hands it to
     * DeleteContentPresenter.
     */
    var alertView:AlertView? = null

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    private var itemListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if(replys != null) replys!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(replys != null){
            // A null entry returns early, so that row keeps whatever views the recycled holder
            // last showed.
            val reply = if(replys!![position] != null) replys!![position] else return
            // The avatar is only loaded for a non-empty URL; otherwise the recycled ImageView
            // keeps its previous image.
            if (!TextUtils.isEmpty(reply.commentUser?.headImg)) {
                setHeadImage(context, holder.itemView.findViewById<ImageView>(R.id.iv_head), reply.commentUser?.headImg!!)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = reply.commentUser?.realName
            // createTime is forced non-null here, so a reply without a timestamp throws during
            // binding.
            holder.itemView.findViewById<TextView>(R.id.tv_time).text = TimeUtils.timeStamp2SimpleString(reply.createTime!!)
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = setText(reply)

            val pictures = reply.medias

            // The grid is hidden for both a null and an empty media list so a recycled row does
            // not keep pictures from an earlier row.
            if (null != pictures) {
                if (pictures.size > 0) {
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).setVisibility(View.VISIBLE)
                    val mPicture:MutableList<String>? = ArrayList()
                    val mPreview:MutableList<String>? = ArrayList()
                    for (item in pictures) {
                        mPicture!!.add(item)
                        mPreview!!.add(item)
                    }
                    val adapter = PreviewImageAdapter(context, mPreview, "SquareAdapter")
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).setAdapter(adapter)
                    // The grid index i points into mPreview, which holds the media in the same
                    // order as reply.medias.
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).setOnItemClickListener { adapterView, view, i, l ->  
                        PreviewPictureActivity.launch(context, mPreview!!, i)
                    }
                } else {
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).setVisibility(View.GONE)
                }
            } else {
                holder.itemView.findViewById<GridView>(R.id.gv_picture).setVisibility(View.GONE)
            }

            // Compares the reply author's id with the stored "userId" to decide whether the third
            // action is delete or report.
            val isMe:Boolean = TextUtils.equals(reply.commentUser?.id, SPStaticUtils.getString("userId"))
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_title).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    val builder = AlertView.Builder().setContext(context)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(reply.commentContent)
                        .setMessage(null)
                        .setCancelText("取消")
                    // Label order fixes the indexes handled below: 0 is reply, 1 is copy, 2 is
                    // delete or report.
                    if(isMe){
                        builder.setDestructive("回复", "复制", "删除")
                    }else{
                        builder.setDestructive("回复", "复制", "举报")
                    }

                    alertView = builder.setOthers(null)
                        .setOnItemClickListener(object :com.quanebex.baselib.widget.alertView.OnItemClickListener{
                            override fun onItemClick(o: Any?, index: Int) {
                                when (index) {
                                    0 -> {//回复
                                        //发布评论
                                        val name = v.findViewById<TextView>(R.id.tv_name)
                                        // tv_name is looked up inside the tapped title view. The
                                        // context must be a CommentReplyActivity, or the cast on
                                        // the next line throws.
                                        showInput(name, true)
                                        (context as CommentReplyActivity).setReply(reply, position)
                                    }
                                    1 -> {//复制
                                        StringUtils.copyText(context, reply.commentContent)
                                        ToastUtils.showShort("复制成功")
                                    }
                                    2 -> {//删除or举报
                                        if(isMe){
                                            // Deletion is keyed by the reply id and the position
                                            // captured when this row was bound, and the presenter
                                            // receives the open sheet.
                                            DeleteContentPresenter.Builder(context)
                                                .setContentId(null)
                                                .setCommentId(reply.id)
                                                .setTarget(8)
                                                .setPosition(position)
                                                .builder(alertView!!)
                                        }else{
                                            // If no report can be built from the parent comment,
                                            // nothing opens.
                                            val report = ReportPresenter.comment2Report(comment)
                                            if(report != null){
                                                ReportActivity.launch(context, report, 2)
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .build()
                    // Cancelable, so tapping outside the sheet closes it without choosing an
                    // option.
                    alertView!!.setCancelable(true).show()
                }
            })

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Sets the input hint to "回复：" plus the text before the first "回" in v, or plus the whole text
     * if there is none, then focuses the field and shows the keyboard. For example, "Li回复" gives
     * "回复：Li" and "Li" also gives "回复：Li".
     */
    fun showInput(v: TextView, isRoot:Boolean) {

        val text = v!!.getText()
        if(isRoot){
            val position = text.toString().indexOf("回", 0)
            if(position != -1){
                val replyName = text.toString().substring(0, position)
                inputManager!!.editText.hint = String.format(Locale.CHINA, "回复：%s", replyName)
            }else{
                inputManager!!.editText.hint = String.format(Locale.CHINA, "回复：%s", text)
            }

        }else{
            val position = text.toString().indexOf("回", 0)
            if(position != -1){
                val replyName = text.toString().substring(0, position)
                inputManager!!.editText.hint = String.format(Locale.CHINA, "回复：%s", replyName)
            }else{
                inputManager!!.editText.hint = String.format(Locale.CHINA, "回复：%s", text)
            }

        }


        // Focusability is turned on before requestFocus so the request can take effect, and the
        // keyboard is requested only after focus.
        if (inputManager!!.editText != null) {
            inputManager!!.editText.setFocusable(true)
            inputManager!!.editText.setFocusableInTouchMode(true)
            inputManager!!.editText.requestFocus()

            val manager = inputManager!!.editText.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(inputManager!!.editText, 0)
        }
    }

    /**
     * 设置首行样式
     *
     * @param comment 动态Model
     * @return 动态内容
     */
    private fun setText(comment:Reply):SpannableString{
        // The reply target's name is wrapped in a one-element array; when StringUtils.isEmpty
        // reports it empty, only the reply content is shown.
        val ss = arrayOf<String?>(comment.replyUser?.realName)
        if (StringUtils.isEmpty(ss)) {
            val `str` = String.format(Locale.CHINA, "%s", comment.commentContent)
            return SpannableString(`str`)
        }else {
            // Example: name "Li", content "hi" gives "回复@Li: hi", where start is 0 and end is 5,
            // the index of the first colon.
            val `str` = String.format(Locale.CHINA, "回复@%s: %s", comment.replyUser?.realName, comment.commentContent)
            val start = `str`.indexOf("回复@")
            val end = `str`.indexOf(":", 0)
            val span = SpannableString(`str`)
            // Since the string begins with "回复@", start is 0 and this span covers no characters.
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#ce3334")), 0,
                start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Colors from just after "回复" up to the colon, so in the example indexes 2 to 5 cover
            // "@Li". If the name itself contains a colon, end stops at that earlier colon.
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#ce3334")),
                start + 2, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            return span
        }

    }

    /**
     * Callbacks a host can register through setOnItemClickListener, each given a row position and
     * a Content that may be null.
     */
    interface OnItemClickListener{
        fun onItemClick(position: Int, content: Content?)

        fun onUp(position: Int, content: Content?)

        fun onShare(position: Int, content: Content?)
    }
}
