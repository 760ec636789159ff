/*
 * Binds a list of comments into rows. Each row shows the author's avatar, name, time, text, an
 * optional image grid and up to three reply previews. Tapping a row's title bar or a reply line
 * opens an action sheet with reply, copy, and either delete or report, depending on whether the
 * stored user id matches the author. Choosing reply puts a hint on the host's input field, focuses
 * it, shows the keyboard and passes the target to the host, so the context must be a
 * SquareDetailActivity and inputManager must be set first.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener as AlertItemClickListener
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.MVP.announce.presenter.DeleteContentPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.MVP.communication.activity.CommentReplyActivity
import com.quanebex.contentlib.MVP.communication.activity.SquareDetailActivity
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.vdurmont.emoji.EmojiParser
import java.util.Locale

/**
 * Rows are created from the passed context rather than the parent's, and every row action casts
 * that same context to the host activity.
 */
class SquareDetailAdapter(val context: Context):RecyclerView.Adapter<SquareDetailAdapter.ViewHolder >() {

    /**
     * Stored by setOnItemClickListener.
     */
    private var itemListener: OnItemClickListener?=null
    /**
     * Backing data for the rows; while null the adapter reports zero items.
     */
    var comments: List<ContentEvaluate>? =null
    /**
     * Needed by showInput, which dereferences it with !!, so it must be set before any reply
     * option is picked.
     */
    var inputManager: InputManager?=null
    /**
     * Holds the most recently built action sheet; the delete branch passes it to the presenter
     * when the option is clicked, which is the sheet that was just shown.
     */
    var alertView: AlertView?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching to the parent, as RecyclerView requires; RecyclerView adds
        // the view itself.
        val view: View =LayoutInflater.from(context).inflate(R.layout.item_live,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if(comments!=null) comments!!.size else 0
    }

    /**
     * Views are reused, so every branch below sets visibility both ways and replaces listeners.
     * Otherwise a reused row would keep the previous comment's pictures or replies.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(comments!=null&&comments!![position]!=null){
            val evaluate= comments!![position]
            // The avatar opens a preview only when a head image path exists. Otherwise an empty
            // path is passed and the old click listener on the reused view is left in place.
            if (evaluate.commentUser!=null&&evaluate.commentUser!!.headImg!=null){
               setHeadImage(context,holder.itemView.findViewById(R.id.iv_head),evaluate.commentUser!!.headImg!!)
                val list = ArrayList<String>()
                // The preview gets a one-entry list with the full URL, built by prefixing the
                // stored path, and opens at index 0.
                list.add(BaseUrls.base_file_url + evaluate.commentUser!!.headImg)
                holder.itemView.findViewById<ImageView>(R.id.iv_head).setOnClickListener {
                    PreviewPictureActivity.launch(context, list, 0)
                }
            }else{
                setHeadImage(context,holder.itemView.findViewById(R.id.iv_head),"")
            }
            holder.itemView.findViewById<TextView>(R.id.tv_name).text= evaluate.commentUser?.realName
            holder.itemView.findViewById<TextView>(R.id.tv_time).text= TimeUtils.timeStamp2SimpleString(evaluate.createTime)
            holder.itemView.findViewById<TextView>(R.id.tv_content).text= EmojiParser.parseToUnicode(evaluate.commentContent.replace("\\:\\?+\\:", ""))
            if(evaluate.medias!=null&&evaluate.medias!!.size>0){//图片
                holder.itemView.findViewById<GridView>(R.id.gv_picture).visibility= View.VISIBLE
                val list= ArrayList<String>()
                val mlist=ArrayList<String>()
                // Both lists get the same paths; only mlist feeds the grid and the preview.
                evaluate.medias!!.forEach {
                    list.add(it)
                    mlist.add(it)
                }
                val adapter=PreviewImageAdapter(
                    context, mlist,"SquareAdapter"
                )
                holder.itemView.findViewById<GridView>(R.id.gv_picture).adapter=adapter
                // The grid position i is passed through as the start index, so tapping the third
                // picture opens the preview on that picture.
                holder.itemView.findViewById<GridView>(R.id.gv_picture).setOnItemClickListener { parent, view, i, l ->
                    PreviewPictureActivity.launch(context, mlist, i)
                }
            }else{
                holder.itemView.findViewById<GridView>(R.id.gv_picture).visibility= View.GONE
            }

            // Fills the reply block after the main fields, using the same holder.
            initReply(holder, evaluate)

            // Worked out once per bind, not per click. TextUtils.equals also treats two nulls as
            // equal, so an author with no id matches when the stored userId is null too.
            val equals = TextUtils.equals(evaluate.commentUser?.id, SPStaticUtils.getString("userId"))
            // `it` in this lambda is the tapped title bar. The reply branch looks up tv_name
            // inside it, so tv_name must be a descendant of rl_title in the layout.
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_title).setOnClickListener {
                val builder = AlertView.Builder().setContext(context)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(evaluate.commentContent)
                    .setMessage(null)
                    .setCancelText("取消")
                // The label order is fixed so the handler's indices match: 0 reply, 1 copy, 2
                // delete for the user's own comment or report for anyone else's.
                if (equals) builder.setDestructive("回复","复制","删除") else builder.setDestructive("回复","复制","举报")
                alertView=builder.setOthers(null)
                    .setOnItemClickListener(object : AlertItemClickListener {
                        override fun onItemClick(item: Any?, i: Int) {
                            when(i){
                                0->{
                                    // A top-level reply is reported to the host with reply index
                                    // -1, unlike reply rows, which pass their own index.
                                    showInput(it.findViewById(R.id.tv_name), true)
                                    (context as SquareDetailActivity).setComment(evaluate,-1)
                                }
                                1->{
                                    StringUtils.copyText(context, evaluate.commentContent)
                                    ToastUtils.showShort("复制成功")
                                }
                                2->{
                                    if (equals){
                                        // Deletes a top-level comment using its id and the adapter
                                        // position, with target byte 8. The reply path uses 65 and
                                        // the reply index instead.
                                        DeleteContentPresenter.Builder(context)
                                            .setContentId(null)
                                            .setCommentId(evaluate.id)
                                            .setTarget(8.toByte())
                                            .setPosition(position)
                                            .builder(alertView!!)
                                    }else{
                                        // Reporting goes ahead only when the presenter can turn
                                        // the comment into a report object; a null result does
                                        // nothing.
                                        val report = ReportPresenter.comment2Report(evaluate)
                                        if (null != report) {
                                            ReportActivity.launch(context, report, 2)
                                        }
                                    }
                                }
                            }
                        }
                    }).build()
                alertView!!.setCancelable(true).show()
            }
        }
    }

    /**
     * Shows at most three reply lines. With four or more, a fourth line shows the total and opens
     * the full reply list. For example, five replies fill tv1 to tv3 with replies 0 to 2, and tv4
     * reads "共5条回复 >".
     */
    private fun initReply( holder: ViewHolder,comment: ContentEvaluate) {
        if (comment.replies!=null&&comment.replies!!.size>0){
            val size= comment.replies!!.size
            // The block stays visible only while replies are non-empty; the outer else hides it
            // for a reused row.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reply).visibility=View.VISIBLE
            when(size){
                0->{
                    holder.itemView.findViewById<TextView>(R.id.tv1).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv4).visibility=View.GONE
                }
                1->{
                    holder.itemView.findViewById<TextView>(R.id.tv1).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv4).visibility=View.GONE

                    holder.itemView.findViewById<TextView>(R.id.tv1).text = setText(comment,0)
                    holder.itemView.findViewById<TextView>(R.id.tv1).setTextScaleX(1.0f)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv1), 0)

                }
                2->{
                    holder.itemView.findViewById<TextView>(R.id.tv1).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv4).visibility=View.GONE

                    holder.itemView.findViewById<TextView>(R.id.tv1).text = setText(comment,0)
                    holder.itemView.findViewById<TextView>(R.id.tv2).text = setText(comment,1)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv1), 0)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv2), 1)

                }
                else->{

                    holder.itemView.findViewById<TextView>(R.id.tv1).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.VISIBLE
                    // tv4 is hidden first so that exactly three replies leave it hidden on a
                    // reused row that earlier had more.
                    holder.itemView.findViewById<TextView>(R.id.tv4).visibility=View.GONE

                    holder.itemView.findViewById<TextView>(R.id.tv1).text = setText(comment,0)
                    holder.itemView.findViewById<TextView>(R.id.tv2).text = setText(comment,1)
                    holder.itemView.findViewById<TextView>(R.id.tv3).text = setText(comment,2)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv1), 0)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv2), 1)
                    setTextListener(comment, holder.itemView.findViewById<TextView>(R.id.tv3), 2)

                    if (comment.replies!!.size>3){
                        holder.itemView.findViewById<TextView>(R.id.tv4).visibility=View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv4).text=String.format(Locale.CHINA,"共%d条回复 >",comment.replies!!.size)

                        // Opens the full reply screen for the parent comment, not for any one
                        // reply.
                        holder.itemView.findViewById<TextView>(R.id.tv4).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                CommentReplyActivity.launch(context,comment)
                            }
                        })
                    }
                }
            }
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll_reply).visibility=View.GONE
        }
    }


    /**
     * Links one reply line to its own action sheet. position1 is the index inside comment.replies,
     * not an adapter position.
     */
    private fun setTextListener(comment:ContentEvaluate, text1: TextView, position1:Int) {
        // This is the same ownership rule as for top-level comments, applied to the reply's
        // author.
        val equals = TextUtils.equals(comment.replies!![position1].commentUser?.id, SPStaticUtils.getString("userId"))
        // The sheet is built on each tap, while ownership is fixed at bind time.
        text1.setOnClickListener{
            val builder = AlertView.Builder().setContext(context)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(comment.replies!![position1].commentContent)
                    .setMessage(null)
                    .setCancelText("取消")
            if (equals) builder.setDestructive("回复","复制","删除") else builder.setDestructive("回复","复制","举报")
            alertView=builder.setOthers(null)
                    .setOnItemClickListener(object : AlertItemClickListener {
                        override fun onItemClick(item: Any?, i: Int) {
                            when(i){
                                0->{
                                    // The tapped line's full text feeds the hint, so showInput
                                    // strips it down to the author's name.
                                    showInput(it as TextView, true)
                                    // Passes the parent comment plus the reply index, so the host
                                    // can tell a reply to a reply from a top-level reply, which
                                    // uses -1.
                                    if (comment!=null) (context as SquareDetailActivity).setComment(comment,position1)
                                }
                                1->{
                                    StringUtils.copyText(context, comment.replies!![position1].commentContent)
                                    ToastUtils.showShort("复制成功")
                                }
                                2->{
                                    if (equals){
                                        // Deletes a single reply by its own id, with target byte
                                        // 65 and its index within the parent's replies.
                                        DeleteContentPresenter.Builder(context)
                                                .setContentId(null)
                                                .setCommentId(comment.replies!![position1].id)
                                                .setTarget(65.toByte())
                                                .setPosition(position1)
                                                .builder(alertView!!)
                                    }else{
                                        // As with comments, the report screen opens only when
                                        // conversion gives a non-null report.
                                        val report = ReportPresenter.reply2Report(comment.replies!![position1])
                                        if (null != report) {
                                            ReportActivity.launch(context, report, 2)
                                        }
                                    }
                                }
                            }
                        }
                    }).build()
            alertView!!.setCancelable(true).show()
        }
    }

    /**
     * Sets the input hint from the text of the tapped view, cut at the first "回". For example,
     * "Li回复@Wang: hi" gives "回复：Li", and a plain name "Li" gives "回复：Li". A reply line with no
     * "回", such as "Li: hi", uses the whole text.
     */
    fun showInput(v: TextView, isRoot:Boolean) {//输入法
         val text = v.text
        if (isRoot){//root
            // If the author's own name contains "回", the cut happens inside the name.
            val i = text.indexOf("回")
            if (i!=-1){
                val s =text.substring(0,i)
                inputManager!!.editText.hint=String.format(Locale.CHINA,"回复：%s",s)
            }else{
                inputManager!!.editText.hint=String.format(Locale.CHINA,"回复：%s",text)
            }
        }else{//非root
            val i = text.indexOf("回")
            if (i!=-1){
                val s =text.substring(0,i)
                inputManager!!.editText.hint=String.format(Locale.CHINA,"回复：%s",s)
            }else{
                inputManager!!.editText.hint=String.format(Locale.CHINA,"回复：%s",text)
            }
        }

        if (inputManager!!.editText != null) {
            // Both focus flags are set before requestFocus so the field can take focus even if the
            // layout made it unfocusable.
            inputManager!!.editText.isFocusable = true
            inputManager!!.editText.isFocusableInTouchMode = true
            inputManager!!.editText.requestFocus()
            // The service is taken from the edit text's context. The showSoftInput flag 0 asks for
            // the keyboard with no extra options.
            val manager = inputManager!!.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(inputManager!!.editText, 0)
        }
    }

    /**
     * Builds the colored text for reply i. When the reply has no target name, it gives "author:
     * text". When it has one, it gives "author回复@target: text", with the names tinted.
     */
    private fun setText(comment:ContentEvaluate, i: Int): SpannableString {
        val ss =
                if (StringUtils.isEmpty(comment.replies!![i].replyUser?.realName)) {
                    // String.format renders a null realName as the word "null".
                    val span = String.format(Locale.CHINA, "%s: %s", comment.replies!![i].commentUser?.realName, EmojiParser.parseToUnicode(comment.replies!![i].commentContent?.replace("\\:\\?+\\:", "")))
                    // The first colon is used, so an author name that contains ":" ends the tint
                    // early.
                    val end_index = span.indexOf(":")
                    val ss = SpannableString(span)
                    // For "Li: hi", end_index is 2 and the span covers [0,3), which is "Li:",
                    // colon included.
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#ce3334")), 0, end_index+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    ss

                } else {
                    val span = String.format(Locale.CHINA, "%s回复@%s: %s", comment.replies!![i].commentUser?.realName,
                            comment.replies!![i].replyUser?.realName, EmojiParser.parseToUnicode(comment.replies!![i].commentContent?.replace("\\:\\?+\\:", "")))
                    // For "Li回复@Wang: hi", start_index is 2 and end_index is 9.
                    val start_index = span.indexOf("回复@")
                    val end_index = span.indexOf(":")
                    val ss = SpannableString(span)
                    // Tints [0,2), which is "Li".
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#ce3344")), 0, start_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    // Starts two characters after "回复@" begins, so it tints [4,9), which is
                    // "@Wang". "回复" and the colon keep the default color.
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#ce3344")), start_index + 2, end_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    ss
                }
        return ss
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener=itemListener
    }
    /**
     * Callbacks that each take a row position and a Content.
     */
    interface OnItemClickListener{
        fun onUp(position:Int,content:Content)
        fun onShare(position:Int,content:Content)
        fun onItemClick(position:Int,content:Content)
    }

    /**
     * Caches no child views, so each bind looks them up again with findViewById.
     */
    class ViewHolder :RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)
    }
}
