/*
 * Builds a horizontal form row in code with three children, added in this order: a single-line key
 * label, an EditText that exists only when the isEditable attribute is true, and a value label.
 * The constructor first creates default layout params and text sizes. initAttrs then reads three
 * flags, creates the children and walks the XML attributes, passing text, colours, gravity and
 * sizes through the public setters. Last, it resolves widths, heights, padding and margins, where
 * a combined padding or margin attribute overrides the per-side ones. Input setters do nothing and
 * input getters return null when no EditText was created. Text sizes set from code are in sp,
 * while XML text sizes arrive in pixels.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanebex.baselib.R;
import com.quanebex.baselib.utils.DensityUtils;
import com.quanebex.baselib.utils.ViewUtils;

/**
 * Form row whose children are created once, in the constructor, and then changed only through the
 * setters below.
 */
public class EtKeyValueView extends LinearLayout {

    /**
     * Layout params made in initValue: params is for this row (full width, wrapped height), and
     * the other three are handed to the children in initView.
     */
    private AbsListView.LayoutParams params;
    private AbsListView.LayoutParams keyParams;
    private AbsListView.LayoutParams inputParams;
    private AbsListView.LayoutParams valueParams;

    private TextView tvKey;
    private CharSequence key;//内容
    private int keyWidth = LayoutParams.WRAP_CONTENT;//内容宽度
    private int keyHeight = LayoutParams.WRAP_CONTENT;//内容高度
    private Drawable keyDrawable;//背景
    private int keySize; //字体大小
    private int keyColor = 0x333333;//字体颜色
    private int keyGravity;//位置
    /**
     * Read before the attribute loop so that setKeyText, when it handles the key attribute,
     * already knows whether to add the star.
     */
    private boolean isRequired;//是否为必填项
    /**
     * Read from XML before initView, which creates etInput only when this is true, so every input
     * setter and getter checks etInput for null.
     */
    private boolean isEditable = false;//是否可编辑
    private boolean isStarLeft;//是否为必填项，*号在左还是在右

    private EditText etInput;
    private CharSequence inputHint;//内容
    private int inputWidth = LayoutParams.WRAP_CONTENT;//内容宽度
    private int inputHeight = LayoutParams.WRAP_CONTENT;//内容高度
    private Drawable inputDrawable;//背景
    private int inputSize; //字体大小
    private int inputColor = 0xFF000000;//字体颜色
    /**
     * Last text passed to setInputText; it is stored even when there is no EditText to show it.
     */
    private CharSequence inputText;//输入的文字
    /**
     * Turned into a colour by Color.parseColor in initView and used for the input hint.
     */
    private String hintColor = "#777477";//提示文字的颜色
    private int inputGravity = Gravity.LEFT;//位置

    private TextView tvValue;
    private CharSequence value;//内容
    private int valueWidth = LayoutParams.WRAP_CONTENT;//内容宽度
    private int valueHeight = LayoutParams.WRAP_CONTENT;//内容高度
    private Drawable valueDrawable;//背景
    private int valueSize; //字体大小
    private int valueColor = 0x333333;//字体颜色
    private int valueGravity;//位置

    private int[] keyMargin;//外边距
    private int[] keyPadding;//内边距
    private int[] inputMargin;//外边距
    private int[] inputPadding;//内边距
    private int[] valueMargin;//外边距
    private int[] valuePadding;//内边距

    /**
     * Needed by every DensityUtils sp and dp conversion in this class.
     */
    private Context mContext;

    /**
     * Delegates with null attrs and no default style, so only the defaults from initValue apply
     * unless the theme supplies values.
     */
    public EtKeyValueView(Context context) {
        this(context, null, 0);
    }

    public EtKeyValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EtKeyValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initValue, whose sp2px calls read it.
        this.mContext = context;
        // initValue has to run first because initView, reached through initAttrs, gives the
        // children the layout params created there.
        initValue();
        initAttrs(context, attrs);
    }

    private void initValue() {
        params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keyParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        // Default text sizes in pixels. They serve only as fallbacks when the keySize, valueSize
        // and inputSize attributes are read, and are not applied to the views here.
        keySize = DensityUtils.sp2px(mContext, 18);
        valueSize = DensityUtils.sp2px(mContext, 18);
        inputSize = DensityUtils.sp2px(mContext, 18);
        keyGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        valueGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        inputGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // isStarLeft defaults to true, so a required key gets its star on the left unless XML sets
        // otherwise.
        isStarLeft = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EtKeyValueView);
        // Only attributes that actually have a value are counted, so the loop below calls setters
        // for those alone and every other child property keeps its default.
        int count = a.getIndexCount();
        // The three flags are read outside the loop and before initView, because initView depends
        // on isEditable and setKeyText depends on isRequired and isStarLeft.
        isEditable = a.getBoolean(R.styleable.EtKeyValueView_isEditable, isEditable);
        isRequired = a.getBoolean(R.styleable.EtKeyValueView_isRequired, isRequired);
        isStarLeft = a.getBoolean(R.styleable.EtKeyValueView_isStarLeft, isStarLeft);

        initView(context);

        // -1 marks a padding or margin that was not given. getDimension returns it as the default,
        // the combined value is checked with >= 0, and toPx later turns a leftover -1 into 0.
        float allPadding = -1;
        float paddingLeft = -1;
        float paddingTop = -1;
        float paddingRight = -1;
        float paddingBottom = -1;
        float allMargin = -1;
        float aMargin = -1;
        float bMargin = -1;
        float cMargin = -1;
        float dMargin = -1;

        float allValuePadding = -1;
        float valuePaddingLeft = -1;
        float valuePaddingTop = -1;
        float valuePaddingRight = -1;
        float valuePaddingBottom = -1;

        float allValueMargin = -1;
        float valueMarginLeft = -1;
        float valueMarginTop = -1;
        float valueMarginRight = -1;
        float valueMarginBottom = -1;


        float allInputPadding = -1;
        float inputPaddingLeft = -1;
        float inputPaddingTop = -1;
        float inputPaddingRight = -1;
        float inputPaddingBottom = -1;

        float allInputMargin = -1;
        float inputMarginLeft = -1;
        float inputMarginTop = -1;
        float inputMarginRight = -1;
        float inputMarginBottom = -1;


        for (int i = 0; i < count; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.EtKeyValueView_key) {//内容
                // Reads by the styleable constant rather than by index; the two are equal inside
                // this branch.
                String key = a.getString(R.styleable.EtKeyValueView_key);
                setKeyText(key);
            } else if (index == R.styleable.EtKeyValueView_keySrc) {//背景图片
                Drawable drawable = a.getDrawable(index);
                setKeyImageDrawable(drawable);
            } else if (index == R.styleable.EtKeyValueView_keyWidth) {//宽度
                // Read with getInt, so the XML value is a plain number that is later treated as
                // dp. For example keyWidth="80" stores 80, which setKeyWidth receives as
                // dp2px(80). keyHeight is instead read with getDimension and is already in pixels.
                this.keyWidth = a.getInt(R.styleable.EtKeyValueView_keyWidth, this.keyWidth);
            } else if (index == R.styleable.EtKeyValueView_keyHeight) {//高度
                this.keyHeight = (int) a.getDimension(R.styleable.EtKeyValueView_keyHeight, this.keyHeight);
            } else if (index == R.styleable.EtKeyValueView_keySize) {//尺寸
                // The local variable shadows the field; the field's 18sp value in pixels is only
                // the fallback. The size is applied as raw pixels, unlike setKeySize, which
                // converts from sp.
                float keySize = a.getDimension(index, this.keySize);
                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize);
            } else if (index == R.styleable.EtKeyValueView_keyColor) {//颜色
                ColorStateList colorStateList = a.getColorStateList(index);
                setKeyColor(colorStateList);
            } else if (index == R.styleable.EtKeyValueView_keyGravity) {//内容的位置
                // The START|TOP fallback applies only if the present value cannot be read as an
                // int.
                int keyGravity = a.getInt(index, Gravity.START | Gravity.TOP);
                setKeyGravity(keyGravity);
            } else if (index == R.styleable.EtKeyValueView_keyPadding) {//四个内边距
                allPadding = a.getDimension(index, allPadding);
            } else if (index == R.styleable.EtKeyValueView_keyPaddingLeft) {
                paddingLeft = a.getDimension(index, paddingLeft);
            } else if (index == R.styleable.EtKeyValueView_keyPaddingTop) {
                paddingTop = a.getDimension(index, paddingTop);
            } else if (index == R.styleable.EtKeyValueView_keyPaddingRight) {
                paddingRight = a.getDimension(index, paddingRight);
            } else if (index == R.styleable.EtKeyValueView_keyPaddingBottom) {
                paddingBottom = a.getDimension(index, paddingBottom);
            } else if (index == R.styleable.EtKeyValueView_keyMargin) {//四个外边距
                allMargin = a.getDimension(index, allMargin);
            } else if (index == R.styleable.EtKeyValueView_keyMarginLeft) {
                aMargin = a.getDimension(index, aMargin);
            } else if (index == R.styleable.EtKeyValueView_keyMarginTop) {
                bMargin = a.getDimension(index, bMargin);
            } else if (index == R.styleable.EtKeyValueView_keyMarginRight) {
                cMargin = a.getDimension(index, cMargin);
            } else if (index == R.styleable.EtKeyValueView_keyMarginBottom) {
                dMargin = a.getDimension(index, dMargin);
            } else if (index == R.styleable.EtKeyValueView_inputWidth) {//宽度
                // Input width and height come from getDimension, so they are pixels and are
                // applied later without dp conversion.
                this.inputWidth = (int) a.getDimension(index, this.inputWidth);
            } else if (index == R.styleable.EtKeyValueView_inputHeight) {//高度
                this.inputHeight = (int) a.getDimension(index, this.inputHeight);
            } else if (index == R.styleable.EtKeyValueView_inputSrc) {//背景图片
                Drawable drawable = a.getDrawable(index);
                // Like the other input branches, this does nothing when isEditable was false and
                // no EditText exists.
                setInputImageDrawable(drawable);
            } else if (index == R.styleable.EtKeyValueView_hint) {//提示语
                String inputHint = a.getString(index);
                setInputHint(inputHint);
            } else if (index == R.styleable.EtKeyValueView_inputText) {//内容
                String inputText = a.getString(index);
                setInputText(inputText);
            } else if (index == R.styleable.EtKeyValueView_inputColor) {//颜色
                ColorStateList colorStateList = a.getColorStateList(index);
                setInputColor(colorStateList);
            } else if (index == R.styleable.EtKeyValueView_inputSize) {//尺寸
                float keySize = a.getDimension(index, this.inputSize);
                // Needed because etInput is absent when the row is not editable.
                if (null != etInput) {
                    etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize);
                }
            } else if (index == R.styleable.EtKeyValueView_inputGravity) {//内容的位置
                int inputGravity = a.getInt(index, Gravity.START | Gravity.TOP);
                setInputGravity(inputGravity);
            } else if (index == R.styleable.EtKeyValueView_inputPadding) {//四个内边距
                allInputPadding = a.getDimension(index, allInputPadding);
            } else if (index == R.styleable.EtKeyValueView_inputPaddingLeft) {
                inputPaddingLeft = a.getDimension(index, inputPaddingLeft);
            } else if (index == R.styleable.EtKeyValueView_inputPaddingTop) {
                inputPaddingTop = a.getDimension(index, inputPaddingTop);
            } else if (index == R.styleable.EtKeyValueView_inputPaddingRight) {
                inputPaddingRight = a.getDimension(index, inputPaddingRight);
            } else if (index == R.styleable.EtKeyValueView_inputPaddingBottom) {
                inputPaddingBottom = a.getDimension(index, inputPaddingBottom);
            } else if (index == R.styleable.EtKeyValueView_inputMargin) {//四个外边距
                allInputMargin = a.getDimension(index, allInputMargin);
            } else if (index == R.styleable.EtKeyValueView_inputMarginLeft) {
                inputMarginLeft = a.getDimension(index, inputMarginLeft);
            } else if (index == R.styleable.EtKeyValueView_inputMarginTop) {
                inputMarginTop = a.getDimension(index, inputMarginTop);
            } else if (index == R.styleable.EtKeyValueView_inputMarginRight) {
                inputMarginRight = a.getDimension(index, inputMarginRight);
            } else if (index == R.styleable.EtKeyValueView_inputMarginBottom) {
                inputMarginBottom = a.getDimension(index, inputMarginBottom);
            } else if (index == R.styleable.EtKeyValueView_value) {//内容
                // Sets the value label's text at once; the value label has no required star
                // handling.
                String value = a.getString(R.styleable.EtKeyValueView_value);
                setValueText(value);
            } else if (index == R.styleable.EtKeyValueView_valueSrc) {//背景图片
                Drawable drawable = a.getDrawable(index);
                setValueImageDrawable(drawable);
            } else if (index == R.styleable.EtKeyValueView_valueWidth) {//宽度
                // Read with getInt like keyWidth, so it is a dp number that is converted with
                // dp2px after the loop.
                this.valueWidth = a.getInt(index, this.valueWidth);
            } else if (index == R.styleable.EtKeyValueView_valueHeight) {//高度
                this.valueHeight = (int) a.getDimension(R.styleable.EtKeyValueView_valueHeight, this.valueHeight);
            } else if (index == R.styleable.EtKeyValueView_valueSize) {//尺寸
                float keySize = a.getDimension(index, this.valueSize);
                // Applied in raw pixels, unlike setValueSize, which converts from sp.
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize);
            } else if (index == R.styleable.EtKeyValueView_valueColor) {//颜色
                ColorStateList colorStateList = a.getColorStateList(index);
                setValueColor(colorStateList);
            } else if (index == R.styleable.EtKeyValueView_valueGravity) {//内容的位置
                int valueGravity = a.getInt(index, Gravity.START | Gravity.TOP);
                setValueGravity(valueGravity);
            } else if (index == R.styleable.EtKeyValueView_valuePadding) {//四个内边距
                allValuePadding = a.getDimension(index, allValuePadding);
            } else if (index == R.styleable.EtKeyValueView_valuePaddingLeft) {
                valuePaddingLeft = a.getDimension(index, valuePaddingLeft);
            } else if (index == R.styleable.EtKeyValueView_valuePaddingTop) {
                valuePaddingTop = a.getDimension(index, valuePaddingTop);
            } else if (index == R.styleable.EtKeyValueView_valuePaddingRight) {
                valuePaddingRight = a.getDimension(index, valuePaddingRight);
            } else if (index == R.styleable.EtKeyValueView_valuePaddingBottom) {
                valuePaddingBottom = a.getDimension(index, valuePaddingBottom);
            } else if (index == R.styleable.EtKeyValueView_valueMargin) {//四个外边距
                allValueMargin = a.getDimension(index, allValueMargin);
            } else if (index == R.styleable.EtKeyValueView_valueMarginLeft) {
                valueMarginLeft = a.getDimension(index, valueMarginLeft);
            } else if (index == R.styleable.EtKeyValueView_valueMarginTop) {
                valueMarginTop = a.getDimension(index, valueMarginTop);
            } else if (index == R.styleable.EtKeyValueView_valueMarginRight) {
                valueMarginRight = a.getDimension(index, valueMarginRight);
            } else if (index == R.styleable.EtKeyValueView_valueMarginBottom) {
                valueMarginBottom = a.getDimension(index, valueMarginBottom);
            }
        }
        // The TypedArray is released only after the loop, which still reads from it; the padding
        // and margin resolution below uses the local floats.
        a.recycle();

        // A size left at WRAP_CONTENT is not touched. keyWidth and valueWidth are run through
        // dp2px; the other sizes are already pixels. Each is applied as a fixed pixel size.
        if (this.keyWidth != LayoutParams.WRAP_CONTENT) {//宽度
            setKeyWidth(DensityUtils.dp2px(mContext, this.keyWidth));
        }

        if (this.keyHeight != LayoutParams.WRAP_CONTENT) {//高度
            setKeyHeight(this.keyHeight);
        }

        if (this.inputWidth != LayoutParams.WRAP_CONTENT) {//宽度
            setInputWidth(this.inputWidth);
        }

        if (this.inputHeight != LayoutParams.WRAP_CONTENT) {//高度
            setInputHeight(this.inputHeight);
        }

        if (this.valueWidth != LayoutParams.WRAP_CONTENT) {//宽度
            setValueWidth(DensityUtils.dp2px(mContext, this.valueWidth));
        }

        if (this.valueHeight != LayoutParams.WRAP_CONTENT) {//高度
            setValueHeight(this.valueHeight);
        }

        //paddings
        if (allPadding >= 0) {
            // A combined keyPadding overrides every per-side attribute, whatever order they were
            // read in. For example, keyPadding 8px with keyPaddingLeft 2px gives 8px on all four
            // sides.
            paddingLeft = allPadding;
            paddingTop = allPadding;
            paddingRight = allPadding;
            paddingBottom = allPadding;
        }
        // Each of the four sides is already in pixels; a side that still holds -1 is applied
        // as 0.
        setKeyPadding(toPx(paddingLeft), toPx(paddingTop), toPx(paddingRight), toPx(paddingBottom));

        //margins
        if (allMargin >= 0) {
            // As with padding, a combined keyMargin replaces all four sides, including any side
            // given on its own.
            aMargin = allMargin;
            bMargin = allMargin;
            cMargin = allMargin;
            dMargin = allMargin;
        }
        // This runs even when no margin attribute was set, so each side of the key label receives
        // 0 rather than being left untouched.
        setKeyMargin(toPx(aMargin), toPx(bMargin), toPx(cMargin), toPx(dMargin));


        //inputPaddings
        if (allInputPadding >= 0) {
            inputPaddingLeft = allInputPadding;
            inputPaddingTop = allInputPadding;
            inputPaddingRight = allInputPadding;
            inputPaddingBottom = allInputPadding;
        }
        // Does nothing when there is no EditText, even if input padding attributes were given.
        setInputPadding(toPx(inputPaddingLeft), toPx(inputPaddingTop), toPx(inputPaddingRight), toPx(inputPaddingBottom));

        //inputMargins
        if (allInputMargin >= 0) {
            // A combined inputMargin overrides the per-side input margins in the same way.
            inputMarginLeft = allInputMargin;
            inputMarginTop = allInputMargin;
            inputMarginRight = allInputMargin;
            inputMarginBottom = allInputMargin;
        }
        setInputMargin(toPx(inputMarginLeft), toPx(inputMarginTop), toPx(inputMarginRight), toPx(inputMarginBottom));

        //valuePaddings
        if (allValuePadding >= 0) {
            // A combined valuePadding overrides the per-side value paddings in the same way.
            valuePaddingLeft = allValuePadding;
            valuePaddingTop = allValuePadding;
            valuePaddingRight = allValuePadding;
            valuePaddingBottom = allValuePadding;
        }
        // Sides that are unset become 0 through toPx, so the value label always gets explicit
        // padding here.
        setValuePadding(toPx(valuePaddingLeft), toPx(valuePaddingTop), toPx(valuePaddingRight), toPx(valuePaddingBottom));

        //valueMargins
        if (allValueMargin >= 0) {
            // A combined valueMargin overrides the per-side value margins in the same way.
            valueMarginLeft = allValueMargin;
            valueMarginTop = allValueMargin;
            valueMarginRight = allValueMargin;
            valueMarginBottom = allValueMargin;
        }
        setValueMargin(toPx(valueMarginLeft), toPx(valueMarginTop), toPx(valueMarginRight), toPx(valueMarginBottom));

    }

    /**
     * Returns a dimension read from XML as whole pixels, or 0 when it still holds the unset value -1.
     */
    private static int toPx(float dimension) {
        // Truncates toward zero, so 12.7f gives 12. Only the exact sentinel -1 maps to 0; any
        // other value is cast unchanged.
        return dimension == -1 ? 0 : (int) dimension;
    }

    private void initView(Context context) {
        // Horizontal orientation places the children left to right in the order they are added:
        // key, optional input, value.
        setOrientation(HORIZONTAL);
        tvKey = new TextView(context);
        // The key stays on one line, and text that is too long ends in an ellipsis.
        tvKey.setLines(1);
        tvKey.setEllipsize(TextUtils.TruncateAt.END);
        tvKey.setLayoutParams(keyParams);
        addView(tvKey);

        if (isEditable) {
            etInput = new EditText(context);
            etInput.setLines(1);
            etInput.setEllipsize(TextUtils.TruncateAt.END);
            // Clears the EditText's default background so it sits flush in the row; the inputSrc
            // attribute can set a new one later.
            etInput.setBackgroundDrawable(null);
            etInput.setLayoutParams(inputParams);
            // hintColor is a fixed field, so Color.parseColor always receives the same string
            // here.
            etInput.setHintTextColor(Color.parseColor(hintColor));
            addView(etInput);
        }

        // The value label gets no line limit here; setValueLines adds one.
        tvValue = new TextView(context);
        tvValue.setLayoutParams(valueParams);
        addView(tvValue);
    }

    public void setValueLines(int maxLines) {
        // A count of zero or less is treated as 1. For example, setValueLines(0) and
        // setValueLines(1) both give a single ellipsized line.
        if (maxLines <= 0) {
            tvValue.setMaxLines(1);
        } else {
            tvValue.setMaxLines(maxLines);
        }
        tvValue.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置内容
     */
    public void setKeyText(String key) {
        // tvKey is created in initView before the attribute loop, so this check passes for calls
        // made from there and from later code.
        if (null != this.tvKey) {
            // A required key gets a coloured star, placed at the start or the end depending on
            // isStarLeft. The span covers only that one character.
            if (isRequired) {
                try {
                    SpannableString spannableString;
                    StringBuilder builder = new StringBuilder();
                    if (isStarLeft) {
                        // With key "Name" this gives "*Name", and the span covers index 0 to 1.
                        spannableString = new SpannableString(builder.append("*").append(key));
                        spannableString.setSpan(new ForegroundColorSpan(0xaaff0000), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//前景色
                    } else {
                        builder.append(key).append("*");
                        spannableString = new SpannableString(builder);
                        // With key "Name" this gives "Name*", and the span covers indices 4 to 5,
                        // which are builder.length() - 1 and builder.length().
                        spannableString.setSpan(new ForegroundColorSpan(0xaaff0000), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//前景色
                    }
                    tvKey.setMovementMethod(LinkMovementMethod.getInstance());
                    this.tvKey.setText(spannableString, TextView.BufferType.NORMAL);
                } catch (Exception e) {
                    // If building the span fails, the key is shown without a star.
                    this.tvKey.setText(key);
                }
            } else {
                this.tvKey.setText(key);
            }
        }
    }

    /**
     * 设置背景图片
     */
    public void setKeyImageDrawable(Drawable drawable) {
        if (null != tvKey) {
            tvKey.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置内容尺寸
     */
    public void setKeySize(float keySize) {
        if (null != tvKey) {
            // The argument is in sp and is converted to pixels before being applied. XML keySize,
            // by contrast, is applied as pixels directly.
            tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, keySize));
        }
    }

    /**
     * 设置内容颜色
     */
    public void setKeyColor(ColorStateList color) {
        if (null != tvKey) {
            tvKey.setTextColor(color);
        }
    }

    /**
     * 设置内容颜色
     */
    public void setKeyColor(int color) {
        if (null != tvKey) {
            tvKey.setTextColor(color);
        }
    }

    /**
     * 设置内容的位置
     */
    public void setKeyGravity(int keyGravity) {
        if (null != tvKey) {
            tvKey.setGravity(keyGravity);
        }
    }

    /**
     * 设置背景图片
     */
    public void setInputImageDrawable(Drawable drawable) {
        if (null != etInput) {
            // Replaces the background that initView cleared.
            etInput.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 提示语
     */
    public void setInputHint(String hint) {
        if (null != etInput) {
            etInput.setHint(hint);
        }
    }

    /**
     * 输入内容
     */
    public void setInputText(String inputText) {
        this.inputText = inputText;
        if (null != etInput) {
            // The EditText's text is replaced; any text watchers added through
            // setOnTextChangeListener see the change.
            etInput.setText(inputText);
        }
    }

    /**
     * 输入内容颜色
     */
    public void setInputColor(ColorStateList color) {
        if (null != etInput) {
            etInput.setTextColor(color);
        }
    }

    /**
     * 输入内容行数
     */
    public void setMaxLines(int maxlines) {
        if (null != etInput) {
            // initView's setLines(1) fixed both the minimum and maximum to 1; this changes only
            // the maximum, and only on the input field.
            etInput.setMaxLines(maxlines);
        }
    }

    /**
     * 设置内容尺寸
     */
    public void setInputSize(float keySize) {
        if (null != etInput) {
            // Converts from sp just as setKeySize does.
            etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, keySize));
        }
    }

    /**
     * 设置输入内容的位置
     */
    public void setInputGravity(int inputGravity) {
        // The gravity is stored even without an EditText, but nothing else in this class reads it
        // back.
        this.inputGravity = inputGravity;
        if (null != etInput) {
            etInput.setGravity(inputGravity);
        }
    }

    /**
     * 设置内容
     */
    public void setValueText(String value) {
        if (null != this.tvValue) {
            this.tvValue.setText(value);
        }
    }

    /**
     * 设置背景图片
     */
    public void setValueImageDrawable(Drawable drawable) {
        if (null != tvValue) {
            tvValue.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置内容尺寸
     */
    public void setValueSize(float valueSize) {
        if (null != tvValue) {
            // Converts from sp just as setKeySize does.
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, valueSize));
        }
    }

    /**
     * 设置内容颜色
     */
    public void setValueColor(ColorStateList color) {
        if (null != tvValue) {
            tvValue.setTextColor(color);
        }
    }

    /**
     * 设置内容的位置
     */
    public void setValueGravity(int valueGravity) {
        if (null != tvValue) {
            tvValue.setGravity(valueGravity);
        }
    }


    /**
     * 设置宽度
     */
    public void setKeyWidth(int width) {
        // The width is in pixels; TextView.setWidth fixes the label at exactly that width.
        // initAttrs passes an XML width after dp2px.
        this.keyWidth = width;
        if (null != tvKey) {
            tvKey.setWidth(width);
        }
    }

    /**
     * 设置高度
     */
    public void setKeyHeight(int height) {
        // The height is in pixels and fixes the label at exactly that height.
        this.keyHeight = height;
        if (null != tvKey) {
            tvKey.setHeight(height);
        }
    }


    /**
     * 设置宽度
     */
    public void setInputWidth(int width) {
        // The width is in pixels; it is stored even when etInput is absent, but then it has no
        // effect.
        this.inputWidth = width;
        if (null != etInput) {
            etInput.setWidth(width);
        }
    }

    /**
     * 设置高度
     */
    public void setInputHeight(int height) {
        this.inputHeight = height;
        if (null != etInput) {
            etInput.setHeight(height);
        }
    }


    /**
     * 设置宽度
     */
    public void setValueWidth(int width) {
        // The width is in pixels; initAttrs passes the XML valueWidth after dp2px.
        this.valueWidth = width;
        if (null != tvValue) {
            tvValue.setWidth(width);
        }
    }

    /**
     * 设置高度
     */
    public void setValueHeight(int height) {
        this.valueHeight = height;
        if (null != tvValue) {
            tvValue.setHeight(height);
        }
    }

    /**
     * 设置内边距
     */
    public void setKeyPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (null != tvKey) {
            tvKey.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 设置外边距
     */
    public void setKeyMargin(int marginleft, int margintop, int marginright, int marginbottom) {
        if (null != tvKey) {
            // Runs on every construction through initAttrs, with zeros when no key margin was
            // given.
            ViewUtils.setMargins(tvKey, marginleft, margintop, marginright, marginbottom);
        }
    }

    /**
     * 设置内边距
     */
    public void setInputPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (null != etInput) {
            etInput.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 设置外边距
     */
    public void setInputMargin(int marginleft, int margintop, int marginright, int marginbottom) {
        if (null != etInput) {
            // Has no effect when there is no EditText.
            ViewUtils.setMargins(etInput, marginleft, margintop, marginright, marginbottom);
        }
    }


    /**
     * 设置内边距
     */
    public void setValuePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (null != tvValue) {
            tvValue.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 设置外边距
     */
    public void setValueMargin(int marginleft, int margintop, int marginright, int marginbottom) {
        if (null != tvValue) {
            ViewUtils.setMargins(tvValue, marginleft, margintop, marginright, marginbottom);
        }
    }

    public void setKeyTypeface(Typeface typeface) {
        // There is no null check; tvKey always exists once the constructor has returned.
        tvKey.setTypeface(typeface);
    }

    public void setValueTypeface(Typeface typeface) {
        tvValue.setTypeface(typeface);
    }


    /**
     * Returns null when the row was not built as editable.
     */
    public EditText getEditText() {
        if (null != etInput) {
            return etInput;
        }
        return null;
    }

    /**
     * Despite the name, this returns the text currently typed in the input, not its hint; it
     * returns null when there is no EditText.
     */
    public String getHintText() {
        if (null != etInput) {
            return etInput.getText().toString();
        }
        return null;
    }

    public String getValueText() {
        if (null != tvValue) {
            // Returns the label's current text, which includes whatever setValueText last set.
            return tvValue.getText().toString();
        }
        return null;
    }

    /**
     * Each call adds another watcher, and earlier ones stay attached. When there is no EditText,
     * the listener is ignored.
     */
    public void setOnTextChangeListener(final OnTextChangeListener listener) {
        if (etInput != null) {
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Each TextWatcher callback is forwarded unchanged to the caller's listener.
                    listener.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listener.onTextChanged(s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.afterTextChanged(s);
                }
            });
        }
    }

    /**
     * Declares no members of its own; implementers supply the three TextWatcher callbacks that
     * setOnTextChangeListener forwards to.
     */
    public interface OnTextChangeListener extends TextWatcher {

    }
}
