/*
 * Shows the user's error reports in a RecyclerView, filling each item_error row with the report's
 * time, region, shortened description and state. The Context is captured when the adapter is
 * attached to its RecyclerView. The list and a MeErrorPresenter arrive together through setErrors.
 * Row and button taps either ask the presenter for the report's detail or, for completed reports,
 * open EvaluateActivity. setErrors has to run before any tap, because the click handlers
 * force-unwrap presenter.
 */
package cn.quanebex.ims.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.quanebex.ims.R
import cn.quanebex.ims.data.constant.TaskInfo
import cn.quanebex.ims.data.protocol.Error
import cn.quanebex.ims.presenter.MeErrorPresenter
import cn.quanebex.ims.ui.EvaluateActivity
import com.rensatra.baselib.widget.view.alpha.AlphaLinearLayout
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.startActivity

/**
 * 我的异常-list adapter
 */
class ErrorAdapter : RecyclerView.Adapter<ErrorAdapter.ViewHolder>() {

    private var errors: List<Error>? = null
    /**
     * Assigned only in onAttachedToRecyclerView, and both inflation and the click handlers read
     * it, so any read before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * Stays null until setErrors supplies it.
     */
    private var presenter: MeErrorPresenter? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_error, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return errors?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            // apply is inline, so these returns leave onBindViewHolder itself and the row keeps
            // whatever it showed last.
            if (errors == null) return
            if (errors!!.size <= position) return
            val error = errors!![position]
            // submitTime is force-unwrapped, so a report without it throws here; the date goes on
            // a second line under the label in yy-MM-dd form.
            itemView.findViewById<TextView>(R.id.tv_finish_time).text = String.format(Locale.CHINA, "发生时间\n%s", TimeUtils.milliseconds2String(error.submitTime!!, SimpleDateFormat("yy-MM-dd")))
            val isStayOnAddress = error.regionName.isNullOrEmpty()
            // The area row is hidden when regionName is null or empty, though its text is still
            // set on the next line.
            itemView.findViewById<TextView>(R.id.tv_error_area).visibility = if (isStayOnAddress) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_error_area).text = String.format(Locale.CHINA, "区域：%s", error.regionName)
            if (!TextUtils.isEmpty(error.description)) {
                // Descriptions longer than 16 characters keep their first 16 and get "..."
                // appended, so a 20-character text shows 16 characters plus the ellipsis, while
                // one of exactly 16 is shown whole.
                if (error.description!!.length > 16) {
                    val str = error.description!!.substring(0, 16)
                    itemView.findViewById<TextView>(R.id.tv_error_describe).text = String.format(Locale.CHINA, "描述：%s...", str)
                } else
                    itemView.findViewById<TextView>(R.id.tv_error_describe).text = String.format(Locale.CHINA, "描述：%s", error.description)
            } else {
                // Cleared explicitly so a recycled row does not keep the previous report's
                // description.
                itemView.findViewById<TextView>(R.id.tv_error_describe).text = ""
            }
            // Both views are reset on every bind; the branches below change only the signal's
            // background colour, so its visibility stays GONE.
            itemView.findViewById<ImageView>(R.id.iv_over_take).visibility = View.GONE
            itemView.findViewById<View>(R.id.view_task_signal).visibility = View.GONE
            val state = error.state
            if (state != null && state == TaskInfo.WAITING_PROCESS) {
                //待维修（未提交）
                itemView.findViewById<View>(R.id.view_task_signal).setBackgroundColor(ResourceUtils.getColor(R.color.task_repair))
                itemView.findViewById<TextView>(R.id.tv_task_statue).text = ResourceUtils.getString(R.string.unSubmit)
                itemView.findViewById<TextView>(R.id.tv_task_manager).text = ResourceUtils.getString(R.string.go_edit)
                // The true flag is passed only for unsubmitted reports, for which the button reads
                // as an edit action; every other state passes false.
                itemView.findViewById<TextView>(R.id.tv_task_manager).setOnClickListener {
                    // 未上报 -- 未提交 去编辑
                    presenter!!.getErrorDetail(error.id!!, true, mContext)
                }
            } else if (state != null && state == TaskInfo.PROCESSING) {
                //处理中
                itemView.findViewById<TextView>(R.id.tv_task_statue).text = ResourceUtils.getString(R.string.task_processing)
                itemView.findViewById<View>(R.id.view_task_signal).setBackgroundColor(ResourceUtils.getColor(R.color.task_inspect))
                itemView.findViewById<TextView>(R.id.tv_task_manager).text = ResourceUtils.getString(R.string.detail)
                itemView.findViewById<TextView>(R.id.tv_task_manager).setOnClickListener {
                    presenter!!.getErrorDetail(error.id!!, false, mContext)
                }
            } else if (state != null && state == TaskInfo.COMPLETED) {
                //已完成
                itemView.findViewById<TextView>(R.id.tv_task_statue).text = ResourceUtils.getString(R.string.task_completed)
                itemView.findViewById<View>(R.id.view_task_signal).setBackgroundColor(ResourceUtils.getColor(R.color.task_maintenance))
                itemView.findViewById<TextView>(R.id.tv_task_manager).setOnClickListener {
                    // The report id is passed as an intent extra under the key "errorId".
                    mContext.startActivity<EvaluateActivity>("errorId" to error.id)
                }
                itemView.findViewById<TextView>(R.id.tv_task_manager).text = ResourceUtils.getString(R.string.to_evaluation)
            } else if (state != null && state == TaskInfo.ERROR_EVALUATE) {
                itemView.findViewById<TextView>(R.id.tv_task_statue).text = ResourceUtils.getString(R.string.error_evaluate)
                itemView.findViewById<TextView>(R.id.tv_task_manager).text = ResourceUtils.getString(R.string.detail)
                itemView.findViewById<TextView>(R.id.tv_task_manager).setOnClickListener {
                    presenter!!.getErrorDetail(error.id!!, false, mContext)
                }
            } else if (state != null && state == TaskInfo.RETURN) {
                //已退回
                itemView.findViewById<TextView>(R.id.tv_task_statue).text = ResourceUtils.getString(R.string.task_returned)
                itemView.findViewById<View>(R.id.view_task_signal).setBackgroundColor(ResourceUtils.getColor(R.color.task_over_date))
                itemView.findViewById<TextView>(R.id.tv_task_manager).text = ResourceUtils.getString(R.string.detail)
                itemView.findViewById<TextView>(R.id.tv_task_manager).setOnClickListener {
                    presenter!!.getErrorDetail(error.id!!, false, mContext)
                }
            }
            // The whole-row tap follows the same rule as the button: true only for
            // WAITING_PROCESS. A null state compares unequal and so takes the false path.
            itemView.findViewById<AlphaLinearLayout>(R.id.rl_item_task).setOnClickListener {
                if (error.state == TaskInfo.WAITING_PROCESS) {
                    presenter!!.getErrorDetail(error.id!!, true, mContext)
                } else {
                    presenter!!.getErrorDetail(error.id!!, false, mContext)
                }
            }
        }
    }

    /**
     * 设置需要显示的数据
     */
    fun setErrors(error: List<Error>, meErrorPresenter: MeErrorPresenter) {
        // Only stores the references and does not notify the adapter of the change.
        errors = error
        presenter = meErrorPresenter
    }

    /** 定义控件 */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mView: View? = null
        /**
         * This is a member function, not a constructor, so mView stays null unless it is called
         * explicitly.
         */
        fun ViewHolder(view: View) {
            mView = view
        }
    }

}
