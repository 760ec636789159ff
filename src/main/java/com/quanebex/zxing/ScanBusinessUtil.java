/*
 * Parses a scanned code string and routes with ARouter: empty input shows a toast, input without a
 * colon opens the error page, and input with a colon is split into a key and a value that choose
 * the destination.
 */
package com.quanebex.zxing;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanebex.baselib.utils.LogUtils;
import com.quanebex.baselib.utils.StringUtils;
import com.quanebex.baselib.utils.ToastUtils;

public class ScanBusinessUtil {

    /**
     * 处理扫码后的业务流程
     * @param context 上下文
     * @param ewm 二维码
     */
    public static void handlerBusiness(Context context, String ewm) {
        int index1 = -1;
        int index2 = -1;
        int index3 = -1;
        if (StringUtils.isEmpty(ewm)) {
            ToastUtils.showShort("\u626b\u7801\u5931\u8d25");
            return;
        } else if (ewm.contains(":")) {
            index1 = ewm.indexOf(":");
            index2 = ewm.indexOf(";");
            index3 = ewm.lastIndexOf(";");
            // Needs a ';' after the ':' and a later ';' at least four places further on; otherwise
            // the raw scanned text is shown instead.
            if (index1 == -1 || index2 <= index1 || index2 + 4 > index3) {
                ToastUtils.showShort(ewm);
                return;
            }
        } else {
            ARouter.getInstance().build("/ims/error").withString("errorId", ewm).navigation();
            return;
        }

        String key = ewm.substring(index1 + 1, index2);
        // The three characters after the first ';' are skipped, so "x:1;abc42;" gives key "1" and
        // value "42".
        String value = ewm.substring(index2 + 4, index3);
        LogUtils.e(key, value);

        // Keys other than "1" match no case and cause no navigation.
        switch (key) {
            case "1"://餐厅详情
                ARouter.getInstance().build("/main/restaurant")
                        .withString("restaurantId", value)
                        .navigation();
                break;
        }
    }
}
