/*
 * Text view that swaps its typeface for a font file from the app assets when built from XML
 * attributes. The isNum attribute selects a fixed number font; otherwise text_font_path, or the
 * default path, picks the font.
 */
package com.quanebex.baselib.widget.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rensatra.baselib.widget.view.alpha.AlphaTextView;
import com.quanebex.baselib.R;

/**
 * 字体样式的改变
 */

public class ChangeFontTextView extends AlphaTextView {

    /**
     * Asset-relative default for ordinary text, replaced when text_font_path is set.
     */
    private String fontPath = "fonts/PingFang Medium.ttf";
    /**
     * Number font path, used whenever isNum is true; no attribute changes it.
     */
    private String defNumFont = "fonts/DIN Medium.ttf";
    private boolean isNum;

    public ChangeFontTextView(Context context) {
        super(context);
    }

    public ChangeFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes, so views built through the other two keep the
        // inherited typeface.
        initAttr(context, attrs);
    }

    public ChangeFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeFontTextView);
        isNum = ta.getBoolean(R.styleable.ChangeFontTextView_isNum, false);
        if (ta.hasValue(R.styleable.ChangeFontTextView_text_font_path)){
            fontPath = ta.getString(R.styleable.ChangeFontTextView_text_font_path);
        }

        AssetManager mgr = context.getAssets();//得到AssetManager
        if(mgr != null){
            // isNum takes precedence: with it true, any text_font_path value is read but not used.
            if(isNum){
                // The asset must exist, as createFromAsset throws for a missing file rather than
                // returning null.
                Typeface tf = Typeface.createFromAsset(mgr, defNumFont);//根据路径得到Typeface
                if(tf != null){
                    setTypeface(tf);
                }
            }else {
                Typeface tf = Typeface.createFromAsset(mgr, fontPath);//根据路径得到Typeface
                if(tf != null){
                    setTypeface(tf);
                }
            }

        }
    }

}
