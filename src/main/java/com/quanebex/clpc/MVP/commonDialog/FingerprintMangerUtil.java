/*
 * Runs one fingerprint check and reports it to a FingerCallBack. isCanFinger picks
 * FingerprintManagerCompat from SDK 28 and the platform FingerprintManager from 23 to 27, and
 * needs detected hardware, an enrolled fingerprint and a secure lock screen. finger repeats that
 * check, starts authentication with a fresh cancellation signal, and the inner callback for that
 * path shows a toast, notifies the callback and cancels. Each cancel that finds a live signal also
 * nulls mContext, so an instance serves a single attempt.
 */
package com.quanebex.clpc.MVP.commonDialog;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.quanebex.baselib.utils.ToastUtils;

public class FingerprintMangerUtil {

    private Context mContext;
    /**
     * Platform cancel handle below SDK 28; set by finger and nulled by the cancels.
     */
    private CancellationSignal cancellationSignal;
    private FingerCallBack fingerCallBack;
    /**
     * Filled by isCanFinger below SDK 28 only; compat takes its role from 28 up.
     */
    private FingerprintManager mFingerprintManger;
    private androidx.core.os.CancellationSignal cancellationSignal2;
    private FingerprintManagerCompat compat;

    public FingerprintMangerUtil(Context context) {
        this.mContext = context;
    }

    /**
     * is can use finger
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isCanFinger() {
        if (Build.VERSION.SDK_INT >= 23) {
            //android 28 or more
            if(Build.VERSION.SDK_INT >= 28){
                compat = FingerprintManagerCompat.from(mContext);
            }else{
                mFingerprintManger = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);

            }
            // All three must pass; each helper catches exceptions and answers false.
            if (isHardwareDected() && isFingerOpen() && isOpenCloseScreen()) {

                return  true;
            }
        }
        return false;
    }




    /**
     * finger print and sucess is callback call back success or faile
     */
    public void finger() {
        // The checks run again on every call; setFingerCallBack must come first, as the inner
        // callbacks call fingerCallBack directly.
        if (isCanFinger()) {
            if (Build.VERSION.SDK_INT >= 28){
                cancellationSignal2 = new androidx.core.os.CancellationSignal();
                if(compat == null){
                    ToastUtils.showShort("手机不支持指纹识别");
                    return;
                }
                // No crypto object is passed, so success only means an enrolled fingerprint
                // matched.
                compat.authenticate(null,0, cancellationSignal2,new MyFingerDiscentListener2(),null);
            }else if (Build.VERSION.SDK_INT >= 23) {
                if(mFingerprintManger == null){
                    ToastUtils.showShort("手机不支持指纹识别");
                    return;
                }
                cancellationSignal = new CancellationSignal();
                MyFingerDiscentListener myFingerDiscentListener = new MyFingerDiscentListener();
                mFingerprintManger.authenticate(null, cancellationSignal, 0, myFingerDiscentListener, null);
            }
        }else{
            // Shown when any check fails: SDK level, hardware, enrolment or an unsecured lock
            // screen.
            ToastUtils.showShort("手机不支持指纹识别");
        }
    }

    /**
     * call must
     */
    public void cancel() {
        // For the owner to call when the attempt must stop; it acts only if this SDK path's signal
        // is live, then drops signal, manager and context.
        if(Build.VERSION.SDK_INT >= 28){
            if (cancellationSignal2 != null) {
                cancellationSignal2.cancel();
                cancellationSignal2 = null;
                 compat = null;
                mContext = null;
            }
        }else if (Build.VERSION.SDK_INT >= 23) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
                mFingerprintManger = null;
                mContext = null;
            }
        }
    }

    /**
     * is hardware detected
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Boolean isHardwareDected() {
        try {
            if(Build.VERSION.SDK_INT >= 28){
                // Relies on isCanFinger having set compat or mFingerprintManger for this SDK
                // level; any exception reads as no hardware.
                return compat.isHardwareDetected();
            }else{
                return mFingerprintManger.isHardwareDetected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     *  is have finger
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Boolean isFingerOpen() {
        try {
            if(Build.VERSION.SDK_INT >= 28){
                return compat.hasEnrolledFingerprints();
            }else{
                return mFingerprintManger.hasEnrolledFingerprints();
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     *  is can use lock password
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Boolean isOpenCloseScreen() {
        try {
            // Requires a secure lock screen; if mContext was already cleared, the exception is
            // caught and the answer is false.
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.isKeyguardSecure();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Callback for the platform path below 28; success, failure, help and error codes 5 and 7 each
     * end in this class's cancel.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private class MyFingerDiscentListener extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Only codes 5 and 7 are acted on, and 7 also shows a retry-later toast; other codes
            // leave signal and context in place.
            if (errMsgId == 5) {
                cancel();
            } else if (errMsgId == 7) {
                ToastUtils.showShort("操作过于频繁，请稍后重试");
                cancel();
            }
        }

        /**
         * Same cleanup as the outer cancel without the SDK check; once the signal is null a second
         * call does nothing.
         */
        private void cancel() {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
                mFingerprintManger = null;
                mContext = null;
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Any help message ends the attempt, not only errors.
            cancel();
        }

        /**
         * finger print is success
         * @param result
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            ToastUtils.showShort("指纹识别成功");
            // The callback is notified before cancel clears the signal and context.
            fingerCallBack.success();
            mFingerprintManger = null;
            cancel();
        }

        /**
         * finger print is fail
         */
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            ToastUtils.showShort("指纹识别失败");
            // One non-matching finger ends the attempt, since cancel stops the sensor; there is no
            // second try within it.
            fingerCallBack.onFailure();
            cancel();
        }
    }


    /**
     * Compat callback for SDK 28 and up with the same outcomes; its cancel clears the AndroidX
     * signal and context but leaves compat set.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private class MyFingerDiscentListener2 extends FingerprintManagerCompat.AuthenticationCallback{
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (errMsgId == 5) {
                cancel();
            } else if (errMsgId == 7) {
                ToastUtils.showShort("操作过于频繁，请稍后重试");
                cancel();
            }
        }

        /**
         * finger print is success
         * @param result
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            fingerCallBack.success();
            ToastUtils.showShort("指纹识别成功");
            cancel();
        }

        /**
         * finger print is fail
         */
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            ToastUtils.showShort("指纹识别失败");
            fingerCallBack.onFailure();
            cancel();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            cancel();
        }

        private void cancel() {
            if (cancellationSignal2 != null) {
                cancellationSignal2.cancel();
                cancellationSignal2 = null;
                cancellationSignal2 = null;
                mContext = null;
            }
        }
    }

    /**
     * Must be set before finger; both result paths call the callback directly.
     */
    public void setFingerCallBack(FingerCallBack fingerCallBack) {
        this.fingerCallBack = fingerCallBack;
    }

    /**
     * success fires on a match and onFailure on the first non-match; either way the attempt is
     * then cancelled.
     */
    public interface FingerCallBack {
        /**
         * success
         */
        void success();

        /**
         * faile
         */
        void onFailure();
    }
}
