/*
 * Gathers shared string keys, request codes and fixed values used across the app for storing and
 * passing data. The string keys only name entries, so code that writes an entry and code that
 * reads it must use the same constant. The const members are inlined at compile time. WEB_SUFFIX
 * is a property instead, readable anywhere but assignable only inside this object.
 */
package com.quanebex.baselib.constants

object DataKey {
    const val headImg="headImg"
    const val userId = "userId"
    const val hasPayPS = "hasPayPS"
    const val anniver = "anniver"
    /**
     * The stored string differs from the constant name here ("dishes"), as it does for restaurant
     * ("rest"). Match stored data by the string value, not by the name.
     */
    const val dish = "dishes"
    const val organizationName = "organizationName"
    const val restaurant = "rest"
    const val announce = "announce"
    const val activity = "activity"
    const val realName = "realName"
    const val mobilePhone = "mobilePhone"
    const val isExecutives = "isExecutives"
    const val userName = "userName"
    const val token = "token"
    const val urls = "urls"
    const val entranceToken = "entranceToken"
    const val auditingState="auditingState"
    /**
     * 用户信息key
     */
    const val userInfo = "userInfo"

    /**
     * 公钥
     */
    const val public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHBMuK5et3IOvJF6ikLpMqmR96+i8UdGZRZ5VwzgcedcmtDPyejwrwXaO+/mENvHFj8sVvxi89YxrGb5+NeVp01bIcXG7bbh1ljyiDt++2idgaeCVXb9KhVIqR341hB9zKvZzwrKcyNFjul1URv2SNIC6ohdOTMRIzXnAg2I4SPwIDAQAB"

    /**
     * The key's value matches neither its own casing nor the camel-case keys above, so search by
     * the string when tracing where it is read or written.
     */
    const val IS_LOGIN = "isLogin"

    const val Restaurant_List = "restaurant_list"
    const val RESRAURANT_ID = "restaurantId"


    //每次展示开屏广告的时间
    const val lastShowTime = "lastShowTime"

    //订单列表
    const val Dish_Order = "Dish_Order"
    const val orderList = "orderList"

    //订单详情
    const val orderDetail = "orderDetail"

    //预约点餐下单确认
    const val Resever_Dish_Order = "Resever_Dish_Order"

    //当前设备指纹开启状态
    const val FINGER_OPEN = "FINGER_OPEN"

    //今日点餐下单确认
    const val Create_Dish_Order = "Create_Dish_Order"

    //钱包充值
    const val Wallet_Charge = "Wallet_Charge"

    //快速缴费
    const val Fast_Pay = "Fast_Pay"

    //微信 AppId
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    //图片选择
    const val REQUEST_CODE_CHOOSE = 1620

    /**
     * DISH_TYPE through DISH_OTHER are the consecutive Ints 33 to 39, each distinct, so they can
     * be told apart in a when. A new one needs a value outside this range and different from
     * REQUEST_CODE_CHOOSE.
     */
    const val DISH_TYPE = 33

    const val DISH_MANAGE = 34
    const val DISH_TODAY = 35
    const val DISH_TOMORROW = 36
    const val DISH_SEMI_FINISHED = 37
    const val DISH_ALL= 38
    const val DISH_OTHER= 39
    /**
     * The script is appended after HTML content. It caps every img at full width, makes each one a
     * block and centers it, so wide pictures don't overflow the page.
     */
    var WEB_SUFFIX = "<script>\n" +
            "\tvar imgs = document.getElementsByTagName('img');\n" +
            "\tfor(var i=0;i<imgs.length;i++){\n" +
            "\t\timgs[i].style.maxWidth = '100%';\n" +
            "\t\timgs[i].style.display = 'block';\n" +
            "\t\timgs[i].style.margin = '0 auto';\n" +
            "\t}\n" +
            "</script>"
        /**
         * The private setter keeps the value read-only outside this object, while still allowing
         * reassignment inside it.
         */
        private set


    const val LIVE_VIDEO_URL="https://mlive9.inke.cn/app/hot/live?uid=100000001&liveid=1577414395387275&ctime=1577414395&share_uid=100000001&share_time=1577414504&share_from=qq"

}
