package com.rensatra.baselib.utils.pickView

import android.app.Activity
import android.content.Context
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.rensatra.baselib.helper.KeyboardHelper
import java.util.Calendar

/**
 * 调用demo：   options1Items  是传入的数组。可以是任意 List 类型的数据
PickViewUtils.INSTANCE.getItem(this, options1Items, new PickViewItemCallBack() {
@Override
public void onCallBack(int options1 , int options2 ,int options3) {
//dosomething
}
});
 */
object PickViewUtils {

  /**
   * 选择时间
   * @param context
   * @param callBack
   */
  fun getDate(context: Activity, callBack: PickViewDateCallBack) {
    //隐藏键盘
    KeyboardHelper.hideSoftInput(context)
    //获取当前时间
    val calendar = Calendar.getInstance()
    // Starts the picker at the current moment, read when the call is made.
    pickViewDate(context, calendar, callBack)
  }

  /**
   * 选择时间
   */
  fun getDate(context: Activity, calendar: Calendar, callBack: PickViewDateCallBack) {
    //隐藏键盘
    KeyboardHelper.hideSoftInput(context)
    //获取传过来的事件
    pickViewDate(context, calendar, callBack)
  }

  /**
   * 选择时间的选择器
   * @param context
   * @param calendar
   * @param callBack
   */
  fun pickViewDate(
    context: Activity,
    calendar: Calendar,
    callBack: PickViewDateCallBack
  ) {
    // The type array picks which wheels show, with the last one off, and wheels do not wrap
    // around.
    TimePickerView.Builder(context,
        TimePickerView.OnTimeSelectListener { date, v -> callBack.onCallBack(date) }).setDate(calendar)
        .isCyclic(false).setOutSideCancelable(true)
        .setType(
            booleanArrayOf(true, true, true, true, true, false)) //默认全部显示
        .build().show()
  }

  /**
   * UI 设置
   * @param context
   * @param callBack
   * @param array
   */
  fun getDate(
    context: Activity,
    callBack: PickViewDateCallBack,
    array: BooleanArray
  ) {
    //隐藏键盘
    KeyboardHelper.hideSoftInput(context)
    //获取当前时间
    val calendar = Calendar.getInstance()
    // The caller's array decides which wheels show, starting from the current time.
    pickViewDate(context, calendar, callBack, array)
  }

  /**
   * 选择时间的选择器
   * @param context
   * @param calendar
   * @param callBack
   */
  fun pickViewDate(
    context: Activity,
    calendar: Calendar,
    callBack: PickViewDateCallBack,
    array: BooleanArray
  ) {
    // The six empty labels replace the library's unit labels, so the wheels show bare numbers.
    TimePickerView.Builder(context,
        TimePickerView.OnTimeSelectListener { date, v -> callBack.onCallBack(date) }).setDate(
        calendar)//系统时间
        .setLabel("", "", "", "", "", "").isCyclic(false).setOutSideCancelable(true)
        .setType(array) //默认全部显示
        .build().show()
  }

  /**
   * 添加option参数,滚轮选择器
   * @param context
   * @param list
   * @param callBack
   */
  // 最后的item  如果要传默认值一个int类型的参数 pos
  fun getItem(
    context: Context,
    list: List<String>,
    pos: Int = 0,
    callBack: PickViewItemCallBack
  ) {
    //条件选择器
    val pvOptions = OptionsPickerView.Builder(context,
        OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
          callBack.onCallBack(options1, options2, options3)
        })
        .setCyclic(false, false, false)            //循环与否
        .setSelectOptions(0)             //设置默认选中项
        .setOutSideCancelable(true)     //点击外部dismiss
        .build()

    // The list is copied into an ArrayList, so any List works, such as the result
    // of listOf.
    pvOptions.setPicker(ArrayList(list)) //添加数据源(一个option)
    // This is set after setPicker because the builder's default of 0 applies before data exists;
    // pos should be a valid index into list.
    pvOptions.setSelectOptions(pos)   //设置默认选项
    //显示
    pvOptions.show()
  }

  /**
   * 点击灰色部分不消失的picker添加option参数,滚轮选择器
   * @param context
   * @param list
   * @param callBack
   */
  // 最后的item  如果要传默认值一个int类型的参数 pos
  fun getItemNoOutSide(
    context: Context,
    list: List<String>,
    pos: Int = 0,
    callBack: PickViewItemCallBack
  ) {
    //条件选择器
    val pvOptions = OptionsPickerView.Builder(context,
        OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
          callBack.onCallBack(options1, options2, options3)
        })
        .setCyclic(false, false, false)            //循环与否
        .setSelectOptions(0)             //设置默认选中项
        .setOutSideCancelable(false)     //点击外部不dismiss
        .build()

    // The list is copied into an ArrayList, so callers may pass any List.
    pvOptions.setPicker(ArrayList(list)) //添加数据源(一个option)
    // pos is applied after the data is set so it replaces the builder's default of 0.
    pvOptions.setSelectOptions(pos)   //设置默认选项
    //显示
    pvOptions.show()
  }

  /**
   * 点击灰色部分不消失的两级联动picker: list2[i] 是 list[i] 的第二级选项
   */
  fun getItemNoOutSide(
    context: Context,
    list: List<String>,
    list2: MutableList<MutableList<String>>,
    pos: Int = 0,
    callBack: PickViewItemCallBack
  ) {
    val pvOptions = OptionsPickerView.Builder(context,
        OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
          callBack.onCallBack(options1, options2, options3)
        })
        .setCyclic(false, false, false)
        .setSelectOptions(pos)
        .setOutSideCancelable(false)
        .build()
    pvOptions.setPicker(list, list2)
    pvOptions.show()
  }
}
