/*
 * Splash screen that decides where the app opens. onCreate first tries getSchemaData, which, when
 * online and launched by a link that has a scheme and a long enough path, routes to a detail
 * screen by the path's type and id, or to login when no token is stored. If no link was handled,
 * checkPermission tests three permissions. When all three are granted it goes straight to
 * enterHome; otherwise a dialog's confirm button requests a wider set and enters home once they
 * are granted. enterHome picks the main route or login from a stored flag and finishes the splash.
 */
package com.quanebex.usercenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rensatra.baselib.ui.base.BasePermissionActivity;
import com.quanebex.baselib.ui.base.PermissionListener;
import com.quanebex.baselib.utils.NetworkUtils;
import com.quanebex.baselib.utils.SPStaticUtils;
import com.quanebex.baselib.utils.SPUtils;
import com.quanebex.baselib.utils.StringUtils;
import com.quanebex.baselib.widget.alertView.OnConfirmListener;
import com.quanebex.baselib.widget.alertView.SingleAlertView;

import java.util.List;

public class SplashActivity extends BasePermissionActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and full-screen window settings come before setContentView, since Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        // True means the link branch already navigated and finished this activity, so the
        // permission check is skipped; false falls through to the normal start.
        boolean b = getSchemaData();
        if (!b) {
            checkPermission();
        }
    }

    private void checkPermission() {
        List<String> denies = checkPermissionGranted(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single denied permission out of the three is enough to show the dialog; a null or
        // empty list means all are granted.
        if (denies != null && denies.size() > 0) {
            requestPermission();
        } else {
            toMain();
        }

    }

    private void requestPermission() {
        new SingleAlertView.Builder(this.mContext).setOnConfirmLister(new OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // This request covers eight permissions, five more than checkPermissionGranted
                // tests; enterHome is reached only from onGranted, and onDenied has an empty body,
                // so a refusal leaves the splash open.
                requestPermission(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        toMain();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }).show();
    }

    /**
     * Returns true only when a URI was present with at least four path segments, whatever happens
     * next; an offline launch, an empty scheme or a null URI returns false.
     */
    public boolean getSchemaData() {
       if (!NetworkUtils.isConnected()){
           return false;
       }
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String path = uri.getPath();
            // A path like "/x/dish/42" splits to ["", "x", "dish", "42"], so type is index 2 and
            // id index 3; a missing or shorter path is ignored like a link without a URI.
            String[] datas = path == null ? new String[0] : path.split("/");
            if (datas.length < 4) {
                return false;
            }
            String type = datas[2];//关键字，根据type 来分别跳转相应页面
            String id = datas[3];
            // Login here is judged by a stored token string, while enterHome reads a separate
            // isLogin flag; with no token the link target is dropped and login opens.
            String token = SPStaticUtils.getString("token");
            if (TextUtils.isEmpty(token)) {
                startActivity(new Intent(mContext, LoginActivity.class));

                finish();
            } else {
                if (TextUtils.equals(type, "restaurant")) {
                    ARouter.getInstance().build("/main/restaurantDetail")
                            .withString("restaurantId", id)
                            .withString("share", "share")
                            .navigation();
                } else if (TextUtils.equals(type, "dish")) {
                    ARouter.getInstance().build("/main/dish")
                            .withString("id", id)
                            .withString("fromType", "share")
                            .navigation();
                } else if (TextUtils.equals(type, "activity")){
                    ARouter.getInstance().build("/content/detail")
                            .withString("id", id)
                            .withString("type", "activity")
                            .withString("share", "share")
                            .navigation();
                } else if (TextUtils.equals(type, "square")) {
                    ARouter.getInstance().build("/square/detail")
                            .withString("contentId", id)
                            .withString("share", "share")
                            .navigation();
                }
                // An unrecognised type navigates nowhere, yet the splash still finishes and the
                // method returns true.
                finish();
            }
            return true;
        }
        return false;
    }


    private void toMain() {
        enterHome();
    }

    private void enterHome() {
        // Only a stored true isLogin opens the main route; in both branches the splash finishes,
        // so pressing back does not return to it.
        if (SPUtils.getInstance().getBoolean("isLogin")) {
            ARouter.getInstance().build("/app/main").navigation();
            this.finish();
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
    }
}
