/*
 * A numeric, centred, letter-spaced text field that holds at most six digits. Whenever an edit
 * leaves exactly six characters, it calls the registered listener with the text.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SMS code field: digits only, and the listener hears the code once all of its digits are in.
 */
public class VerificationCodeInput extends AppCompatEditText {
    private static final int LENGTH = 6;

    public interface Listener {
        void onComplete(String content);
    }

    private Listener mListener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is cut at six characters, so a longer paste is truncated and the completion check
        // below never sees more than six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit that ends at six characters, so deleting a digit and
                // retyping it reports the code again.
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Clearing leaves zero characters, so no completion is reported.
     */
    public void clear() {
        setText("");
    }
}
