package cn.quanebex.ims.ui.treeview

/** 标记数据类中作为节点 id 的字段 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TreeNodeId

/** 标记数据类中作为父节点 id 的字段 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TreeNodePid

/** 标记数据类中作为显示名称的字段 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TreeNodeLabel
