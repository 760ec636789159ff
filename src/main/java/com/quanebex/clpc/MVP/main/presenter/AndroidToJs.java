/*
 * Exposes methods to JavaScript in a WebView and turns two of its requests into native actions:
 * navigator opens a chooser of map apps for a coordinate pair, and naviRoute starts an Alipay or
 * WeChat payment. Bridge calls arrive off the UI thread, so the dialog is posted with
 * runOnUiThread. The blocking Alipay call runs on its own thread, and its result travels back
 * through handler to TestActivity.aliPay. naviRoute also stores the request's callback name for
 * getNaviName, and the other bridge methods only log.
 */
package com.quanebex.clpc.MVP.main.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.quanebex.baselib.network.JsonUtils;
import com.quanebex.baselib.utils.LogUtils;
import com.quanebex.baselib.utils.ThirdPartyMapGuide;
import com.quanebex.baselib.widget.alertView.AlertView;
import com.quanebex.baselib.widget.alertView.OnItemClickListener;
import com.quanebex.clpc.data.domain.wx;
import com.quanebex.clpc.MVP.commonDialog.PayResult;
import com.quanebex.clpc.MVP.main.activity.TestActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToJs {

    /**
     * Must be an Activity for runOnUiThread, the dialog and PayTask; the Alipay result handler
     * further casts it to TestActivity.
     */
    private Activity context;

    public AndroidToJs(Activity context) {
        this.context = context;
    }

    /**
     * Like the other log-only bridge methods, the argument is ignored and only a fixed string is
     * written.
     */
    @JavascriptInterface
    public void login(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void setActionBar(Object params) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void getAppData(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void setTitle(String title) {
        LogUtils.e(title);
    }

    @JavascriptInterface
    public void closeWindow(Object info) {
        LogUtils.e(info);
    }

    @JavascriptInterface
    public void openWindow(Object info) {
        LogUtils.e("info");

    }

    @JavascriptInterface
    public void showLoading(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void sendAppData(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void getUserInfo(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void clearCache(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void getGallery(Object info) {
        LogUtils.e("info");
    }


    @JavascriptInterface
    public void setGestureQuit(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void alysis(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void showNativeBar(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void getGestureQuit(Object info) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void locationInfo(Object location) {
        LogUtils.e("info");
    }

    @JavascriptInterface
    public void startRecord(Object info) {
        LogUtils.e("info");
    }

    /**
     * Set by naviRoute from the request's callback field and left unchanged by everything else
     * here; null until the first payment request.
     */
    private String naviName;

    public String getNaviName() {
        return naviName;
    }

    @JavascriptInterface
    public void endRecord(Object info) {
        LogUtils.e("info");

    }

    @JavascriptInterface
    public void navigator(String navigator) {
        LogUtils.e(navigator);
        try {
            // Expects a JSON object whose to field holds two comma-separated parts that become
            // lngStr and latStr, e.g. {"to":"113.3,23.1"} leads to showMapSelect("113.3", "23.1");
            // a missing to field throws JSONException, caught below.
            JSONObject jsonObject = new JSONObject(navigator);
            String to = jsonObject.getString("to");
            LogUtils.e(to);
            String[] split = to.split(",");
            // The dialog must be built on the UI thread, while bridge methods run on a WebView
            // background thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMapSelect(split[0], split[1]);

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both strings are parsed with Double.valueOf only when an option is tapped, so a non-numeric
     * value fails at that point rather than here.
     */
    private void showMapSelect(String lngStr, String latStr) {
        new AlertView.Builder().setContext(context)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle(null)
                .setCancelText("取消")
                .setDestructive("腾讯地图", "百度地图", "高德地图")
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions 0 to 2 match the order of the three labels passed to
                        // setDestructive.
                        switch (position) {
                            case 0://腾讯地图
                                ThirdPartyMapGuide.goToTencentMap(context, "", Double.valueOf(lngStr), Double.valueOf(latStr));
                                break;
                            case 1://百度地图
                                ThirdPartyMapGuide.goToBaiduActivity(context, "", Double.valueOf(lngStr), Double.valueOf(latStr));
                                break;
                            case 2://高德地图
                                ThirdPartyMapGuide.goToGaoDeMap(context, Double.valueOf(lngStr), Double.valueOf(latStr));
                                break;
                        }
                    }
                }).build()
                .setCancelable(false)
                .show();

    }

    @JavascriptInterface
    public void message(Object message) {
        LogUtils.e("info");
    }

    /**
     * type 为 "1" 时走支付宝支付，否则走微信支付
     */
    @JavascriptInterface
    public void naviRoute(String params) {
        LogUtils.e(params);
        // params is deserialized into payType: type chooses the provider, msg is the Alipay order
        // string, wxMsg holds the WeChat request fields, and callback is kept in naviName.
        payType payType = JsonUtils.INSTANCE.json2Any(params, payType.class);
        naviName = payType.getCallback();
        if ("1".equals(payType.type)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment ends, which is why it runs on payThread
                    // rather than the calling thread.
                    PayTask alipay = new PayTask(context);
                    Map<String, String> result = alipay.payV2(payType.msg, true);
                    LogUtils.e(result);
                    Message msg = new Message();
                    // handleMessage ignores what and reads only obj, so the result map is all that
                    // matters.
                    msg.what = 85;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // The API object is created and registered with the same app id string on every call
            // before the request is sent.
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");
            LogUtils.e(payType.wxMsg);
            // Without wxMsg no request is sent and the call returns after logging.
            if (payType.wxMsg != null) {
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = payType.wxMsg.getPartnerId();
                request.prepayId = payType.wxMsg.getPrepayId();
                request.packageValue = payType.wxMsg.getPackageValue();
                request.nonceStr = payType.wxMsg.getNonceStr();
                request.timeStamp = payType.wxMsg.getTimeStamp();
                request.sign = payType.wxMsg.getSign();
                mWxApi.sendReq(request);
            }


        }


    }


    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so the
     * result is delivered there rather than on payThread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.e(msg);
            // Expects msg.obj to be the Map<String, String> sent by the Alipay runnable; the cast
            // is unchecked.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            ((TestActivity) context).aliPay(resultInfo.equals("9000"));
            LogUtils.e(payResult);
        }
    };

    /**
     * Inner, non-static holder that JsonUtils fills from the naviRoute JSON; naviRoute reads type,
     * msg and wxMsg directly as fields and callback through its getter.
     */
    class payType {
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        private wx wxMsg;
        private String type;
        private String msg;
        private String callback;
    }


}
