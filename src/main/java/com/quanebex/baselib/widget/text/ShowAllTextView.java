/*
 * A text view that either collapses long text to a line limit ending in "...更多", or shows it whole
 * ending in "收起". setMyText and showAllText both set the text first, then post the span step so it
 * runs once layout exists. onTouchEvent uses getPressedSpan to find which of the two span types
 * lies under the finger. It toggles that span's pressed flag and calls its onClick on release. Set
 * the listeners before the posted step runs, because each span reads its listener when it is
 * built.
 */
package com.quanebex.baselib.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowAllTextView extends AppCompatTextView {
    /**
     * setMyText applies this as the line cap, and the posted step truncates only when the limit is
     * positive and the text has more lines than this.
     */
    private int maxShowLines = 3;
    private ShowAllSpan.OnAllSpanClickListener onAllSpanClickListener;
    private HideSpan.OnHideSpanClickListener onHideSpanClickListener;

    /**
     * This is the span pressed at down, kept until the finger leaves it or the gesture ends.
     */
    private ClickableSpan mPressedSpan = null;
    /**
     * This is set only on down and returned for every event, so the moves and up of a gesture
     * report the same answer as their down.
     */
    private boolean result = false;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置内容并限制最大行数，布局完成后在末尾添加"更多"
    public void setMyText(CharSequence text) {
        super.setText(text);
        setMaxLines(maxShowLines);
        // Posting defers truncation until line count and layout reflect the new text.
        this.post(new Runnable() {
            @Override
            public void run() {
                addEllipsisAndAllAtEnd();
            }

        });
    }

    public void setMyText(int text) {
        setMyText(getContext().getResources().getText(text));
    }

    /**
     * 获取文字需要占用宽度
     *
     * @param paint
     * @param text
     * @return
     */
    public int getTheTextNeedWidth(Paint paint, String text) {
        // Each character width is added into an int, so fractions drop per step: widths 10.6 and
        // 10.6 give 10, then 20.
        int len = text.length();
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        int textWidth = 0;
        for (int j = 0; j < len; j++) {

            textWidth += widths[j];

        }
        return textWidth;
    }

    /**
     * 超出最大行数时截断文本，在末尾添加省略号和"更多"
     */
    private void addEllipsisAndAllAtEnd() {
        // With a limit of 3 and 5 laid-out lines, truncation runs; at 3 lines or fewer the text
        // stays untouched.
        if (maxShowLines > 0 && maxShowLines < getLineCount()) {
            try {
                SpannableString spanableInfo;
                int needWidth = getTheTextNeedWidth(getPaint(), "...更多");
                // If the last visible line plus the suffix width reaches the layout width, 5
                // characters are cut from that line's end. It then checks again and cuts 4 more
                // from the new line end if the suffix still would not fit.
                if ((getLayout().getLineRight(maxShowLines - 1) + needWidth >= getLayout().getWidth())) {
                    int lineEndIndex = getLayout().getLineEnd(maxShowLines - 1);
                    CharSequence myText2 = getText().subSequence(0, lineEndIndex - 5);
                    setText(myText2);
                    if (getLayout().getLineRight(maxShowLines - 1) + needWidth >= getLayout().getWidth()) {
                        int lineEndIndex2 = getLayout().getLineEnd(maxShowLines - 1);
                        CharSequence myText3 = getText().subSequence(0, lineEndIndex2 - 4);
                        setText(myText3);
                    }
                } else {
                    // The suffix fits, so the text is simply cut at the end of the last visible
                    // line.
                    int lineEndIndex = getLayout().getLineEnd(maxShowLines - 1);
                    CharSequence myText2 = getText().subSequence(0, lineEndIndex);
                    setText(myText2);
                }
                //如果最后是换行符，则要把换行符去掉
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                append("...");
                String allString = "更多";
                spanableInfo = new SpannableString(allString);
                // The span covers the whole "更多" word so any character of it is clickable.
                spanableInfo.setSpan(new ShowAllSpan(onAllSpanClickListener), 0, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                //将"更多"append到后面
                append(spanableInfo);

            } catch (Exception e) {
            }
        }
    }

    //展示全部的文本，最后添加"收起"
    public void showAllText(String str) {
        super.setText(str);
        // Integer.MAX_VALUE lifts the line cap so the full text shows.
        setMaxLines(Integer.MAX_VALUE);
        post(new Runnable() {
            @Override
            public void run() {
                showAll();
            }

        });

    }

    private void showAll() {
        String tempStr = getText().toString();
        String hideString = "收起";
        SpannableString spanableInfo = new SpannableString(hideString);
        // The span covers both characters of "收起".
        spanableInfo.setSpan(new HideSpan(onHideSpanClickListener), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        append(spanableInfo);
        // A transparent highlight keeps the selection that is set on press from tinting the link.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setOnAllSpanClickListener(ShowAllSpan.OnAllSpanClickListener onAllSpanClickListener) {
        this.onAllSpanClickListener = onAllSpanClickListener;
    }

    public void setOnHideSpanClickListener(HideSpan.OnHideSpanClickListener onHideSpanClickListener) {
        this.onHideSpanClickListener = onHideSpanClickListener;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    /**
     * This takes effect on the next setMyText call, which reads the value.
     */
    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();

        // The current text is wrapped as a Spannable so spans can be looked up and a selection
        // set.
        Spannable mSpannable = Spannable.Factory.getInstance().newSpannable(text);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down on a span marks it pressed, selects its range and returns true to receive
                // the rest of the gesture. Down elsewhere returns false, so the standard dispatch
                // stops sending this gesture here.
                ClickableSpan touchedSpan = getPressedSpan(this, mSpannable, event);
                mPressedSpan = touchedSpan;
                if (mPressedSpan != null) {
                    if(mPressedSpan instanceof ShowAllSpan) { // 设置按下状态
                        ((ShowAllSpan) mPressedSpan).setPressed(true);
                    }
                    if(mPressedSpan instanceof HideSpan) { // 设置按下状态
                        ((HideSpan) mPressedSpan).setPressed(true);
                    }
                    // 代码已经消费了事件，不再需要传递给系统进一步处理
                    Selection.setSelection(mSpannable,
                            mSpannable.getSpanStart(mPressedSpan),
                            mSpannable.getSpanEnd(mPressedSpan));
                    result = true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ClickableSpan touchedSpan1 = getPressedSpan(this, mSpannable, event);
                // Once the finger moves off the pressed span, it is unpressed and forgotten, so
                // lifting the finger will not click.
                if (mPressedSpan != null
                        && touchedSpan1 != mPressedSpan) {
                    if(mPressedSpan instanceof ShowAllSpan) { // 取消按下状态
                        ((ShowAllSpan) mPressedSpan).setPressed(false);
                    }
                    if(mPressedSpan instanceof HideSpan) { // 取消按下状态
                        ((HideSpan) mPressedSpan).setPressed(false);
                    }
                    mPressedSpan = null;
                    Selection.removeSelection(mSpannable);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only if the span pressed at down is still tracked at release.
                if (mPressedSpan != null) {
                    if(mPressedSpan instanceof ShowAllSpan) { // 取消按下状态
                        ((ShowAllSpan) mPressedSpan).setPressed(false);
                    }
                    if(mPressedSpan instanceof HideSpan) { // 取消按下状态
                        ((HideSpan) mPressedSpan).setPressed(false);
                    }
                    mPressedSpan.onClick(this);
                }
                mPressedSpan = null;
                Selection.removeSelection(mSpannable);
                break;
        }

        return result;
    }

    private ClickableSpan getPressedSpan(TextView textView, Spannable mSpannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // View coordinates become layout coordinates: x 120 with left padding 20 and no scroll
        // gives 100.
        int offsetX = x - textView.getTotalPaddingLeft();
        int offsetY = y - textView.getTotalPaddingTop();

        offsetX += textView.getScrollX();
        offsetY += textView.getScrollY();

        Layout layout = getLayout();
        // The vertical position picks the line, and the horizontal position picks the character
        // offset within it.
        int line = layout.getLineForVertical(offsetY);
        int offset = layout.getOffsetForHorizontal(line, offsetX);

        ShowAllSpan[] link = mSpannable.getSpans(offset, offset,
                ShowAllSpan.class);
        HideSpan[] link1 = mSpannable.getSpans(offset, offset,
                HideSpan.class);
        // ShowAllSpan is checked before HideSpan, so it wins if both cover the offset.
        if (null != link && link.length > 0) {
            return link[0];
        }
        if (null != link1 && link1.length > 0) {
            return link1[0];
        }
        return null;
    }

}
