/*
 * Registration step that takes a verification code and shows a resend countdown. When the code
 * input reports completion, the code is stored for getValue and the base onNextStep is called;
 * tapping the countdown text calls the base onReset. start runs a Timer that ticks once per second
 * and counts down on the main thread. At zero the text becomes a clickable resend label, and stop
 * cancels the Timer.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quanebex.usercenter.R;
import com.quanebex.usercenter.widget.base.BaseRegisterView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VerificationInputView extends BaseRegisterView {

    private VerificationCodeInput mVerificationCodeInput;
    /**
     * Countdown length in ticks; with the 1000 ms period used in start this is 60 seconds.
     */
    private static final int INTERVAL = 60;
    private TextView mTvCount;
    private int count = INTERVAL;
    private Timer mTimer;
    /**
     * Null until the code input first reports completion, so getValue returns null before then.
     */
    private String mVerificationCode;

    public VerificationInputView(Context context) {
        super(context);
        init();
    }

    public VerificationInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mVerificationCodeInput = (VerificationCodeInput) findViewById(R.id.vci_verification);
        mTvCount = (TextView) findViewById(R.id.tv_countdown);
        mTvCount.setText(String.format(Locale.CHINA, "%ss", count));
        mVerificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // Stored before onNextStep, so anything that reads getValue during that step sees
                // the new code.
                mVerificationCode = content;
                VerificationInputView.super.onNextStep();
            }
        });
        mTvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificationInputView.super.onReset();
            }
        });


    }

    @Override
    public int getLayoutInflate() {
        return R.layout.item_register_verification;
    }

    @Override
    public void clear() {

        mVerificationCodeInput.clear();
        mVerificationCodeInput.requestFocus();
    }

    @Override
    public String getValue() {
        return mVerificationCode;
    }

    @Override
    public void start() {
        mTimer = new Timer();
        // count is reset here so a restart after stop begins again from 60.
        count = INTERVAL;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so each tick is posted to the
                // main looper before it touches the TextView.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the tick at 0 ms shows "60s" and leaves count at 59; the tick at
                        // 59 s shows "1s" and leaves 0; the tick at 60 s shows the get-again text,
                        // makes it clickable and cancels the timer.
                        if (count > 0) {
                            mTvCount.setText(String.format(Locale.CHINA, "%ss", count));
                            mTvCount.setClickable(false);
                            count--;
                        } else {
                            mTvCount.setText(R.string.get_again);
                            mTvCount.setClickable(true);
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void stop() {
        // Stops only the ticking; the label keeps whatever text and clickability the last tick
        // set.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public int currentType() {
        return 48;
    }
}
