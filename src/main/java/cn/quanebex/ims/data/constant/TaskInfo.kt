package cn.quanebex.ims.data.constant

object TaskInfo {


   // 任务状态
   val  TASK_SERVICE =0//0代办中  1待处理 2处理中 3已完成 4已评价 5驳回

   val WAITING_PROCESS = 1
   val PROCESSING = 2
   val COMPLETED = 3
   val ERROR_EVALUATE = 4
   /**
    * CANCEL has the same value as ERROR_EVALUATE, so the two cannot be told apart by value.
    */
   val CANCEL = 4
   val WAITTING_CANCEL = 5
   val WAITTING_DELAY = 6
   /**
    * RETURN has the same value as WAITTING_CANCEL.
    */
   val RETURN = 5
   /**
    * Comma-joined status codes 1 to 4, for a request that takes several statuses at once.
    */
   val TASK_STATUS_ALL = "1,2,3,4"


   //工单类型 任务类型  故障类型1;巡检类型2（巡检）;保养类型3（保养）;2额外任务4

   val  REPAIR=1
   val INSPECT=2
   val MAINTENANCE=3
   val EXTRA=4
   val TASK_TYPE_ALL = "1,2,3,4"


   //告警等级 1一般/侯 2严重/预 3紧急/介 4紧急/严

   val USUAL = 1
   val SERIOUS = 2
   val EMERGENCY = 3
   val URGENT = 4

   // 计划类型  1 任务计划  2  保养计划  3应急计划

   val TASK_PLAN = 1
   val TASK_MAINTENANCE = 2

   // 运维计划  maintenanceCycle  1年度计划 2半年度计划 3季度计划 4月度计划 5周计划 6日计划

   val YEAR = "年度计划"
   val HALF_YEAR = "半年度计划"
   val QUARTER = "季度计划"
   val MONTH = "月度计划"
   val WEEK = "周计划"
   val DAILY = "日计划"
}
