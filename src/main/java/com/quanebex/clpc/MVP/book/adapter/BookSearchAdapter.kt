/*
 * Shows a list of books in a RecyclerView, each row with a cover image, a title and a status icon.
 * The caller supplies the list with setCollects, a click callback with setItemListener and a
 * display mode with setMode. onBindViewHolder reads all three each time a row is bound. None of
 * these setters notifies the RecyclerView itself.
 */
package com.quanebex.clpc.MVP.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ext.setImage
import com.quanebex.clpc.R
import com.quanebex.zxing.data.domain.Book
import kotlinx.android.synthetic.main.item_book.view.*

class BookSearchAdapter(val context: Context) : RecyclerView.Adapter<BookSearchAdapter.ViewHolder>() {
    private var books: MutableList<Book>? = null
    val collects: MutableList<Book>? get() = books
    private var itemListener: ((Book) -> Unit)? = null
    private var mode: Int = COMMON_MODE

    @Suppress("UNCHECKED_CAST")
    fun setCollects(list: List<*>?) {
        // The cast is unchecked and the list is kept as given. Later changes by the caller appear
        // on the next bind, and a non-Book element fails only when read.
        books = list as MutableList<Book>?
    }

    fun setItemListener(listener: (Book) -> Unit) {
        itemListener = listener
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    // A null list gives zero rows, so no row is bound before setCollects.
    override fun getItemCount(): Int = collects?.size ?: 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book, viewGroup, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        collects?.let {
            // the list may come from Java code and hold null entries
            if (it[position] != null) {
                val book = it[position]
                holder.itemView.mIVBook.let {
                    // A null URL is replaced so setImage always gets a string; the default icon is
                    // passed for both image arguments.
                    context.setImage(it, book.savePictureUrl
                            ?: "", R.mipmap.icon_book_default, R.mipmap.icon_book_default)
                }
                holder.itemView.mTvBookName.let {
                    it.text = book.title
                }

                // In UNRETURN_LIST_MODE the status icon is hidden for every book, whatever
                // canBorrowStatus holds.
                if (mode == UNRETURN_LIST_MODE) {
                    holder.itemView.mIVStatue.visibility = View.GONE
                } else {
                    // Only status 0 shows the cover at full opacity with no icon; any other value,
                    // such as 1, shows the icon and dims the cover to 0.8.
                    if (book.canBorrowStatus == 0) {
                        holder.itemView.mIVStatue.visibility = View.GONE
                        holder.itemView.mIVBook.alpha = 1f
                    } else {
                        holder.itemView.mIVStatue.visibility = View.VISIBLE
                        holder.itemView.mIVBook.alpha = 0.8f
                    }
                }


                // The listener is read at click time, so one set after binding still applies; with
                // none set, clicks do nothing.
                holder.itemView.mIVBook.setOnClickListener {
                    itemListener?.invoke(book)
                }
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    companion object {
        /**
         * Any mode other than 85 behaves like COMMON_MODE.
         */
        const val UNRETURN_LIST_MODE = 85
        const val COMMON_MODE = 86
    }
}
