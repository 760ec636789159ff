/*
 * Holds one row of SimpleTreeAdapter's tree. Parent and children are linked after construction,
 * and isRoot, isLeaf, level and isParentExpand are recomputed from those links on every read.
 */
package cn.quanebex.ims.ui.treeview

/**
 * 树的节点：id、父 id、名称，以及勾选、展开状态
 */
class Node(val id: String, val pId: String?, val name: String) {
    var isSelected = false
    var isExpand = false
    var parent: Node? = null
    val children = mutableListOf<Node>()

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = children.isEmpty()

    /** 层级，根节点为 0 */
    val level: Int
        get() = parent?.let { it.level + 1 } ?: 0

    /** 父节点全部展开时才显示 */
    val isParentExpand: Boolean
        get() = parent?.let { it.isExpand && it.isParentExpand } ?: true
}
