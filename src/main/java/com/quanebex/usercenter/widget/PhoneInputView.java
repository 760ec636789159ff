/*
 * Registration input for a phone number, built like the name input but with the phone layout and
 * an AlphaImageButton as the clear control. Both the button and clear empty the field and request
 * focus. getValue returns the text as typed, and currentType returns 32.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.rensatra.baselib.widget.view.alpha.AlphaImageButton;
import com.quanebex.usercenter.R;
import com.quanebex.usercenter.widget.base.BaseRegisterView;

public class PhoneInputView extends BaseRegisterView {

    private EditText mEditText;
    private AlphaImageButton mImgClear;

    public PhoneInputView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.et_phone);
        mImgClear = (AlphaImageButton) findViewById(R.id.img_clear);
        // Same effect as clear: the text is emptied and focus moves back so typing can resume at
        // once.
        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mEditText.requestFocus();
            }
        });
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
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
        return R.layout.item_register_phone;
    }

    @Override
    public String getValue() {
        // Returns an empty string, not null, when nothing has been typed.
        return mEditText.getText().toString();
    }

    @Override
    public int currentType() {
        return 32;
    }
}
