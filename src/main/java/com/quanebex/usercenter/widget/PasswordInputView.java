/*
 * Registration input for a password, with a button that toggles whether the typed text is shown.
 * isInvisible tracks the current state: each tap swaps the EditText's transformation method and
 * the button icon, then flips the flag. clear empties the field and refocuses it, getValue returns
 * the raw text, and currentType reports 64.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanebex.usercenter.R;
import com.quanebex.usercenter.widget.base.BaseRegisterView;

public class PasswordInputView extends BaseRegisterView {

    private EditText mEditText;

    /**
     * Starts true, so the first tap reveals the text; the flag stays in step with the field's real
     * masking only through this listener.
     */
    private boolean isInvisible = true;

    private ImageView mImgPasswordSwitch;

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.et_password);
        mImgPasswordSwitch = (ImageView) findViewById(R.id.img_password_switch);
        mImgPasswordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInvisible) {
                    // HideReturnsTransformationMethod shows the characters plainly;
                    // PasswordTransformationMethod in the other branch masks them.
                    mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgPasswordSwitch.setImageResource(R.mipmap.register_password_show);
                } else {
                    mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgPasswordSwitch.setImageResource(R.mipmap.register_password_close);
                }
                // Flipped after the branch, so the branch always acts on the state before the tap.
                isInvisible = !isInvisible;
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void clear() {
        mEditText.setText("");
        mEditText.requestFocus();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.item_register_password;
    }

    @Override
    public String getValue() {
        return mEditText.getText().toString();
    }

    @Override
    public int currentType() {
        return 64;
    }


}
