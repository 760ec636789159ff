/*
 * Turns each data item into a Node by reading its annotated fields, links each node to the node
 * whose id equals its pId, and keeps allNodes in depth-first order from the roots. visibleNodes is
 * the part of allNodes whose ancestors are all expanded, and a tap on a parent flips its isExpand
 * and rebuilds that list. Check boxes write straight into the nodes, and selectNodes reads them
 * back.
 */
package cn.quanebex.ims.ui.treeview

import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.utils.DensityUtils

/**
 * 可勾选的树形列表。数据类用 TreeNodeId、TreeNodePid、TreeNodeLabel 标出 id、父 id 和名称字段；
 * defaultExpandLevel 以内的层级默认展开。
 */
class SimpleTreeAdapter<T>(datas: List<T>, defaultExpandLevel: Int) :
    RecyclerView.Adapter<SimpleTreeAdapter.ViewHolder>() {

    private val allNodes: List<Node>
    private var visibleNodes: List<Node>

    /** 已勾选的节点 */
    val selectNodes: List<Node>
        get() = allNodes.filter { it.isSelected }

    init {
        val nodes = datas.map { toNode(it) }
        val byId = nodes.associateBy { it.id }
        for (node in nodes) {
            // A pId with no matching node, or one that points at the node itself, leaves the node
            // a root; for duplicate ids the last one wins the lookup.
            val parent = node.pId?.let { byId[it] }
            if (parent != null && parent !== node) {
                node.parent = parent
                parent.children.add(node)
            }
        }
        // Roots first, each followed by its subtree, so the visible list reads top to bottom.
        val sorted = mutableListOf<Node>()
        fun addTree(node: Node) {
            sorted.add(node)
            // With defaultExpandLevel 1 only roots are expanded, so roots and their children show;
            // with 0 only roots show.
            node.isExpand = node.level < defaultExpandLevel
            node.children.forEach { addTree(it) }
        }
        nodes.filter { it.isRoot }.forEach { addTree(it) }
        allNodes = sorted
        visibleNodes = filterVisible()
    }

    private fun toNode(data: T): Node {
        var id: String? = null
        var pId: String? = null
        var label: String? = null
        var clazz: Class<*>? = data!!::class.java
        // Superclasses are searched too, so an annotated field there is found, and its value
        // overrides one found lower down.
        while (clazz != null) {
            for (field in clazz.declaredFields) {
                field.isAccessible = true
                when {
                    // Area marks its properties with @field:, which puts the annotations on the
                    // backing fields that declaredFields lists.
                    field.isAnnotationPresent(TreeNodeId::class.java) -> id = field.get(data)?.toString()
                    field.isAnnotationPresent(TreeNodePid::class.java) -> pId = field.get(data)?.toString()
                    field.isAnnotationPresent(TreeNodeLabel::class.java) -> label = field.get(data)?.toString()
                }
            }
            clazz = clazz.superclass
        }
        val node = Node(id ?: "", pId, label ?: "")
        // A data class with an isSelect flag starts with that selection.
        val select = data.javaClass.methods.firstOrNull { it.name == "isSelect" && it.parameterCount == 0 }
        node.isSelected = select?.invoke(data) as? Boolean ?: false
        return node
    }

    private fun filterVisible() = allNodes.filter { it.isRoot || it.isParentExpand }

    override fun getItemCount() = visibleNodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48f))
        val check = CheckBox(context)
        val label = TextView(context)
        label.textSize = 15f
        row.addView(check)
        row.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        label.gravity = Gravity.CENTER_VERTICAL
        return ViewHolder(row, check, label)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val node = visibleNodes[position]
        val indent = DensityUtils.dp2px(holder.itemView.context, 16f)
        // Indent grows by 16 dp per level: a root starts at 16 dp, a level-2 node at 48 dp.
        holder.itemView.setPadding(indent * (node.level + 1), 0, indent, 0)
        holder.label.text = if (node.isLeaf) node.name else (if (node.isExpand) "▾ " else "▸ ") + node.name
        // Cleared first so that setting isChecked on a recycled holder does not write into the
        // node it showed before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = node.isSelected
        holder.check.setOnCheckedChangeListener { _, isChecked -> node.isSelected = isChecked }
        // A tap on a row with children opens or closes it.
        holder.itemView.setOnClickListener {
            if (!node.isLeaf) {
                node.isExpand = !node.isExpand
                visibleNodes = filterVisible()
                // A whole subtree appears or vanishes, so the list is refreshed as a whole.
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(view: LinearLayout, val check: CheckBox, val label: TextView) : RecyclerView.ViewHolder(view)
}
