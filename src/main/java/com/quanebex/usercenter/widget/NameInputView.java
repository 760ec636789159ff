/*
 * Registration input for a name: an EditText plus a clear icon that empties the field and puts
 * focus back in it. Each constructor runs init after its super call to look up both views and wire
 * the icon. getValue returns the current text and currentType returns 16.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanebex.usercenter.R;
import com.quanebex.usercenter.widget.base.BaseRegisterView;

public class NameInputView extends BaseRegisterView {
    private EditText mEditText;
    private ImageView mImgClear;
    public NameInputView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.et_name);
        mImgClear = (ImageView) findViewById(R.id.img_clear);
        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mEditText.requestFocus();
            }
        });
    }

    public NameInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NameInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.item_register_name;
    }

    /**
     * Empty; this view has no timer or other running state to start or stop.
     */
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
    public String getValue() {
        return mEditText.getText().toString();
    }

    @Override
    public int currentType() {
        // 16 differs from the 32, 48 and 64 returned by the phone, verification and password
        // views, so each input view reports its own code.
        return 16;
    }
}
