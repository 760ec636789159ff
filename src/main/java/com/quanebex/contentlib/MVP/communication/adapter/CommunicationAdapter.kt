/*
 * Shows a list of Content items as item_square rows in a RecyclerView feed, each with a type badge
 * and title, creator, time, like and comment counts, and an image grid. onBindViewHolder passes
 * each non-null item to setData, which fills the row and attaches click handlers that forward to
 * the OnItemClickListener. That listener is lateinit, so setOnItemClickListener has to run before
 * any row, like or share area is tapped. setDeleteListener runs only for items with a creator. It
 * opens an action sheet offering delete for the logged-in user's own posts or report for anyone
 * else's, and keeps that sheet in alertView.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.presenter.DeleteContentPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.vdurmont.emoji.EmojiParser

import java.util.Locale

class CommunicationAdapter(val context: Context) : RecyclerView.Adapter<CommunicationAdapter.ViewHolder>() {
    /**
     * A null list counts as empty; nothing here calls notify after the list is replaced or
     * changed.
     */
    var contents: MutableList<Content>? = null
    private lateinit var itemListener: OnItemClickListener
    /**
     * Shared by all rows: each tap on a delete icon builds a new sheet and replaces the one held
     * here.
     */
    var alertView: AlertView? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_square, parent, false)
        return ViewHolder(view)
    }


    /**
     * Gives 0 while contents is null, so the list shows no rows.
     */
    override fun getItemCount(): Int {
        return if (contents != null) {
            contents!!.size
        } else {
            0
        }

    }

    /**
     * A null item is skipped, so a recycled row then keeps whatever the previous item put in its
     * views.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (contents != null) {
            if (contents!![position] != null) {
                setData(holder, contents!![position], position)
            }
        }
    }

    /**
     * Caches no child views; setData looks each one up by id on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    /**
     * Fills every child view of the row from one item, resetting or overwriting values so recycled
     * rows show the new item. The click handlers capture the position and item from bind time.
     */
    private fun setData(holder: ViewHolder, content: Content, position: Int) {
        val contentType = content.contentType
        var typeStr = ""
        if (contentType != null) {
            if (!StringUtils.isEmpty(contentType.shortName)) {
                // The badge is shortName wrapped in backspace characters; with no contentType or
                // an empty shortName it stays empty, so the spans below cover zero characters.
                typeStr = String.format(Locale.CHINA, "\b%s\b", contentType.shortName)
            } else {
                typeStr = ""
            }
        }
        val typeBuilder = SpannableStringBuilder()
        // The row text is the badge, then a space and a tab, then the title with emoji aliases
        // turned into Unicode emoji.
        typeBuilder.append(typeStr).append(" \t").append(EmojiParser.parseToUnicode(content.title.replace("\\:\\?+\\:", "")))
        try{
            assert(contentType != null)
            // A null contentType or a color string parseColor cannot read throws here, and the
            // catch applies the same three spans with a fixed green background. For example, a
            // badge built from the four-letter "News" is six characters long, so the spans cover
            // 0..6.
            val textBackgroundColor = Color.parseColor(contentType!!.backgroudParam)
            typeBuilder.setSpan(BackgroundColorSpan(textBackgroundColor), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            typeBuilder.setSpan(RelativeSizeSpan(0.9f), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            typeBuilder.setSpan(ForegroundColorSpan(Color.WHITE), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }catch (e:Exception){
            val  textBackgroundColor = Color.parseColor("#8bf13c")
            typeBuilder.setSpan(BackgroundColorSpan(textBackgroundColor), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            typeBuilder.setSpan(RelativeSizeSpan(0.9f), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            typeBuilder.setSpan(ForegroundColorSpan(Color.WHITE), 0, typeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }


        holder.itemView.findViewById<TextView>(R.id.seek_content).text = typeBuilder


        // Without a creator, the name, avatar and delete handler are reset so a recycled view
        // does not keep the previous item's values.
        if (content.createUser != null) {
            // Shows realName, or an empty string when realName is empty.
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = String.format(Locale.CHINA, "%s", if (!StringUtils.isEmpty(content.createUser.realName)) content.createUser.realName else "")
            if (!TextUtils.isEmpty(content.createUser.headImg)) {
                setHeadImage(context, holder.itemView.findViewById<ImageView>(R.id.iv_head), content.createUser.headImg!!)
            }
            // Only rows with a creator get the delete/report sheet; the else branch clears the
            // handler.
            setDeleteListener(content, holder)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = ""
            holder.itemView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.head_default)
            holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(null)
        }

        // createTime must not be null; the !! throws otherwise.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = TimeUtils.timeStamp2SimpleString(content.createTime!!)

        holder.itemView.findViewById<TextView>(R.id.tv_fabulous).text = content.likeNum.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_leaving_message).text = String.format(Locale.CHINA, "%d", content.commentNum)
        // The icon follows likeOfLoginUser, while the tap handler below decides from isLike.
        if (!content.likeOfLoginUser) {
            holder.itemView.findViewById<ImageView>(R.id.iv_fabulous).setImageResource(R.mipmap.fabulous_normal)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_fabulous).setImageResource(R.mipmap.fabulous_pressed)
        }

        val images = content.images
        if (images != null) {
            if (images.isNotEmpty()) {
                holder.itemView.findViewById<GridView>(R.id.gv_picture).visibility = View.VISIBLE
                val smallList = mutableListOf<String>()
                val bigList = mutableListOf<String>()
                // Both lists receive the same image strings.
                for (image in images) {
                    smallList.add(image)
                    bigList.add(image)
                }
                // A single image gets 2 columns and anything more gets 4; for example, three
                // images fill one row of a 4-column grid.
                if (smallList.size == 1) {
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).numColumns = 2
                } else {
                    holder.itemView.findViewById<GridView>(R.id.gv_picture).numColumns = 4
                }
                val previewImageAdapter = PreviewImageAdapter(context, bigList, "SquareAdapter", smallList.size)
                holder.itemView.findViewById<GridView>(R.id.gv_picture).adapter = previewImageAdapter
                // Tapping cell i opens the full preview starting at the same index in bigList.
                holder.itemView.findViewById<GridView>(R.id.gv_picture).onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                    PreviewPictureActivity.launch(context, bigList, i)
                }
            } else {
                holder.itemView.findViewById<GridView>(R.id.gv_picture).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<GridView>(R.id.gv_picture).visibility = View.GONE
        }
        // Taps forward the bind-time position and item to the listener.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_root).setOnClickListener {
            if (itemListener != null) {
                itemListener.onItemClick(position, content)
            }
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_fabulous).setOnClickListener { view ->
            if (TextUtils.equals(content.isLike, "0")) {
                if (itemListener != null) {
                    itemListener.onUp(position, content, view)
                }
            } else {
                Toast.makeText(context, "暂不可点赞", Toast.LENGTH_SHORT).show()
            }
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            if (itemListener != null) {
                itemListener.onShare(position, content)
            }
        }
    }

    /**
     * Attaches the delete-icon handler that builds and shows the action sheet.
     */
    private fun setDeleteListener(content: Content, holder: ViewHolder) {
        // Worked out once at bind time by comparing the creator id with the "userId" string stored
        // in SPStaticUtils.
        val isMe = TextUtils.equals(content.createUser.id, SPStaticUtils.getString("userId"))
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val builder = AlertView.Builder()
                        .setContext(context)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(null)
                        .setMessage(null)
                        .setCancelText("取消")

                // The destructive button is the only action besides cancel; its label depends on
                // whether the viewer owns the post.
                if (isMe) {
                    builder.setDestructive("删除")
                } else {
                    builder.setDestructive("举报")

                }
                alertView=  builder.setOthers(null)
                        .setOnItemClickListener(object : com.quanebex.baselib.widget.alertView.OnItemClickListener {
                            override fun onItemClick(`object`: Any, position: Int) {
                                // Position 0 is handled as the destructive button; every other
                                // position does nothing here.
                                if (position == 0) {
                                    if (isMe) {
                                        val builder = DeleteContentPresenter.Builder(context!!)
                                                .setContentId(content.id)
                                                .setCommentId(null)
                                        // Passes the sheet just stored in alertView to the delete
                                        // presenter.
                                        builder.builder(alertView!!)
                                    } else {
                                        // When content2Report returns null, no report screen
                                        // opens.
                                        val report = ReportPresenter.content2Report(content)
                                        if (report != null) {
                                            ReportActivity.launch(context, report, 2)
                                        }
                                    }
                                }
                            }
                        })
                        .build()
                // Shows the sheet this click just built, made cancelable.
                alertView!!.setCancelable(true).show()
            }
        })
    }


    /**
     * Must be called before any row is tapped, because reading the unset lateinit field throws.
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    /**
     * Each callback receives the position and item captured when the row was bound.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, content: Content)
        fun onUp(position: Int, content: Content, view: View)
        fun onShare(position: Int, content: Content)
    }
}
