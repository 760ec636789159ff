/*
 * Stand-in for FlycoTabLayout's SlidingViewPager2TabLayout, which is in no served artifact (the
 * served flycoTabLayout has SlidingTabLayout for the old ViewPager only): a scrollable strip of
 * title tabs bound to a ViewPager2, with an indicator under the current tab that follows the
 * pager's scrolling. A tap on a tab turns the pager to it and reports onTabSelect, or
 * onTabReselect for the current tab. It reads these tl_* attributes of the served SlidingTabLayout
 * styleable: indicator colour, height, width and corner radius, text size, selected and unselected
 * text colour, bold text, equal tab widths and tab padding.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

public class SlidingViewPager2TabLayout extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicator = new RectF();
    private final float indicatorHeight;
    private final float indicatorWidth;
    private final float indicatorCornerRadius;
    private final float textSize;
    private final int textSelectColor;
    private final int textUnselectColor;
    private final int textBold;
    private final boolean tabSpaceEqual;
    private final int tabPadding;

    private ViewPager2 viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private int scrollPosition;
    private float scrollOffset;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabStyles();
        }
    };

    public SlidingViewPager2TabLayout(Context context) {
        this(context, null);
    }

    public SlidingViewPager2TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        // Only these attributes are read here, whereas SlidingTabLayout also honours
        // tl_indicator_style (triangle and block indicators), indicator gravity and margins, the
        // underline, dividers and tl_tab_width.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        indicatorPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, Color.WHITE));
        indicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height, 2 * dp);
        indicatorWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_width, -1);
        indicatorCornerRadius = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_corner_radius, 0);
        textSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, Color.WHITE);
        textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0xAAFFFFFF);
        textBold = a.getInt(R.styleable.SlidingTabLayout_tl_textBold, 0);
        tabSpaceEqual = a.getBoolean(R.styleable.SlidingTabLayout_tl_tab_space_equal, false);
        tabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_padding,
                (int) ((tabSpaceEqual ? 0 : 20) * dp));
        a.recycle();
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per title and follows the pager from now on. */
    public void setViewPager(ViewPager2 pager, List<String> titles) {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        viewPager = pager;
        tabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> onTabClick(position));
            tabs.addView(tab, tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTab = pager.getCurrentItem();
        scrollPosition = currentTab;
        scrollOffset = 0;
        pager.registerOnPageChangeCallback(pageCallback);
        updateTabStyles();
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void onTabClick(int position) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            tab.setTypeface(textBold == 2 || (textBold == 1 && selected) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** Keeps the tab under the indicator in the middle of the strip where it can be. */
    private void scrollToTab() {
        View tab = tabs.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + (int) (scrollOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(scrollPosition);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft() + tab.getPaddingLeft();
        float right = tab.getRight() - tab.getPaddingRight();
        View next = tabs.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += scrollOffset * (next.getLeft() + next.getPaddingLeft() - left);
            right += scrollOffset * (next.getRight() - next.getPaddingRight() - right);
        }
        if (indicatorWidth > 0) {
            float centre = (left + right) / 2;
            left = centre - indicatorWidth / 2;
            right = centre + indicatorWidth / 2;
        }
        indicator.set(left, getHeight() - indicatorHeight, right, getHeight());
        canvas.drawRoundRect(indicator, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }
}
