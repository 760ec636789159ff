/*
 * A FrameLayout that paints itself with a translucent mask color and, after add(), holds a
 * transparent full-size mask view at index 0 with one content view at index 1 on top. The shown or
 * hidden state is simply this view's own visibility: show() and closeMenu() set it, control()
 * toggles it and isShowing() reads it. Tapping the mask calls closeMenu(). add() must run before
 * show(), closeMenu() or control(), because those use maskView.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quanebex.baselib.R;
import com.quanebex.baselib.utils.ResourceUtils;

/**
 * 下拉式弹出列表式视图
 */
public class DropDownView extends FrameLayout {

    // 下拉式 弹出 的视图，宿主
    private FrameLayout popupMenuViews;
    // 遮罩颜色
    private int maskColor = Color.parseColor("#60000000");
    // 容器view
    private FrameLayout containerView;
    // 遮罩，点击时收起
    private View maskView;

    /**
     * This constructor delegates with a null attribute set, so the three-argument
     * constructor still sets the mask background color.
     */
    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers run after super() returns, so maskColor already holds the translucent
        // color when the next line uses it.
        super(context, attrs, defStyleAttr);
        // 初始化遮罩
        setBackgroundColor(maskColor);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 用于添加一个View
     */
    public void add(View view) {
        if (null == view) {
            return;
        }
        // 初始化布局参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view fills the width but takes only its own height, leaving the mask exposed
        // below it.
        view.setLayoutParams(layoutParams);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 添加遮罩，给了一个点击事件，收起
        maskView = new View(getContext());
        maskView.setLayoutParams(lp);
        maskView.setBackgroundColor(ResourceUtils.getColor(R.color.colorTransparent));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Index 0 keeps the mask under the content, so only taps outside the content view reach
        // its click listener.
        addView(maskView, 0);

        // 初始时候需要隐藏
        setVisibility(GONE);

        // 设置要下拉的 view
        addView(view, 1);
    }

    public void show() {
        // 显示自身
        setVisibility(View.VISIBLE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
    }

    /**
     * 控制下拉式弹出菜单的显示与隐藏
     */
    public void control() {
        // Any state other than VISIBLE, including INVISIBLE, counts as closed, so the toggle opens
        // the menu.
        if (getVisibility() == View.VISIBLE) {
            closeMenu();
        }else {
            show();
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        setVisibility(View.GONE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
    }

    public boolean isShowing(){
        return getVisibility() == View.VISIBLE;
    }
}
