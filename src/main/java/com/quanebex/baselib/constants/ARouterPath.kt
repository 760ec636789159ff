/*
 * Collects the slash-separated route path strings that identify screens, grouped by a leading
 * segment such as /content, /main or /ims. Each is a const val inlined into callers at compile
 * time, so a changed path takes effect only after the modules that use it are rebuilt.
 */
package com.quanebex.baselib.constants

object ARouterPath {

    //homeView 首页界面
    const val PATH_MAIN = "/app/main"
    const val PATH_CONTENT_DETAIL = "/content/detail"
    //登录
    const val PATH_LOGIN = "/userCenter/login"
    //活动广场
    const val PATH_ACTIVITY_CENTER="/content/activity/center"
    //互动交流
    const val PATH_COMMUNICATION="/content/communication"

    //活动详情
    const val PATH_SQUARE_DETAIL="/square/detail"
    //公告
    const val PATH_ANNOUNCE="/content/announce"
    //webView
    const val PATH_WEBVIEW = "/main/webview"
    /**
     * Both routes share the /main group with the web view route.
     */
    const val PATH_DISH = "/main/dish"
    const val PATH_RESTAURANT= "/main/restaurant"
    //餐厅详情
    const val PATH_RESTAURANT_DETAIL= "/main/restaurantDetail"
    //提交错误
    const val PATH_ERROR_SUBMIT= "/ims/error"
    //错误列表
    const val PATH_ERROR_LIST= "/ims/myerror"

}
