package com.quanebex.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Hands navigation to the Tencent, Baidu or Gaode map app, and converts GCJ-02 to BD-09. */
public final class ThirdPartyMapGuide {

    private static final String TENCENT = "com.tencent.map";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String GAODE = "com.autonavi.minimap";
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private ThirdPartyMapGuide() {
    }

    /** GCJ-02 (Mars) coordinates to Baidu's BD-09, as {lat, lng}. */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** Driving route to the GCJ-02 point (lng, lat) named name in Tencent Maps. */
    public static void goToTencentMap(Context context, String name, double lng, double lat) {
        String uri = "qqmap://map/routeplan?type=drive&from=" + Uri.encode("我的位置")
                + "&fromcoord=CurrentLocation&to=" + Uri.encode(name == null ? "" : name)
                + "&tocoord=" + lat + "," + lng + "&referer=" + Uri.encode(AppUtils.getAppName());
        open(context, TENCENT, uri, "腾讯地图");
    }

    /** Driving route to the GCJ-02 point (lng, lat) named name in Baidu Maps. */
    public static void goToBaiduActivity(Context context, String name, double lng, double lat) {
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:" + Uri.encode(name == null ? "" : name)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(AppUtils.getAppPackageName());
        open(context, BAIDU, uri, "百度地图");
    }

    /** Driving route to the GCJ-02 point (lng, lat) in Gaode (Amap). */
    public static void goToGaoDeMap(Context context, double lng, double lat) {
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(AppUtils.getAppName())
                + "&dlat=" + lat + "&dlon=" + lng + "&dev=0&t=0";
        open(context, GAODE, uri, "高德地图");
    }

    private static void open(Context context, String pkg, String uri, String appName) {
        if (!isInstalled(context, pkg)) {
            ToastUtils.showShort("请先安装" + appName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(pkg);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
