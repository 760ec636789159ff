/*
 * Provides a message input bar that combines a text field, a send button and a panel showing up to
 * three picture thumbnails. Construction inflates the layout, binds its views, hides the picture
 * panel and wires every click to onClick, which toggles the panel and keyboard and forwards events
 * to three optional listeners. The picture list in mListPicture drives what showPics draws.
 * Callers supply it through setPicturesList and learn of deletions through OnImageDelListener.
 * completeSend resets the text and the picture state after a message has gone out.
 */
package com.quanebex.contentlib.MVP.InputManage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatra.baselib.ext.CommomExtKt;
import com.quanebex.baselib.ui.image.PreviewPictureActivity;
import com.quanebex.baselib.utils.LogUtils;
import com.quanebex.contentlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A RelativeLayout that hosts the inflated input layout and is its own click listener for the
 * buttons and thumbnails.
 */
public class InputManager extends RelativeLayout implements View.OnClickListener {

    ImageView mIvAddPicture;
    EditText mEtLeavingMessage;
    Button mBtnSendOut;
    LinearLayout mLlSendOut;
    RelativeLayout rlUploadImage;
    LinearLayout llSelectPic;
    FrameLayout mFlImg1;
    FrameLayout mFlImg2;
    FrameLayout mFlImg3;
    ImageView mImg1;
    ImageView mImg2;
    ImageView mImg3;
    ImageView mImg1Close;
    ImageView mImg2Close;
    ImageView mImg3Close;
    TextView mTvPicNum;

    /**
     * Paths of the selected pictures, in display order; starts as an empty list and may be
     * replaced by the caller's list object.
     */
    private List<String> mListPicture;
    private OnClickAddImagesListener imglistener;
    /**
     * 获取发出状态的监听器
     */
    private onBtnClickListener listener;
    private OnImageDelListener imageDelListener;
    /**
     * Held as an Activity because hiddenInput needs its window and preview launches need an
     * Activity.
     */
    private Activity mContext;

    public InputManager(Context context) {
        super(context);
        init(context, null);
    }

    public InputManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Delegates to the two-argument constructor, so def_style is not passed on to the superclass.
     */
    public InputManager(Context context, AttributeSet attrs, int def_style) {
        this(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The cast throws ClassCastException if the view is created with a context that is not an
        // Activity.
        mContext = (Activity) context;
        // Passing this as root attaches the layout's views directly under this layout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_input, this);
        // Views must be bound first, because initView and setListener dereference them.
        initFind(v);
        initView();
        setListener();
    }

    private void initFind(View v) {
        rlUploadImage = v.findViewById(R.id.rl_upload_image);
        mLlSendOut = v.findViewById(R.id.ll_send_out);
        llSelectPic = v.findViewById(R.id.ll_select_picture);
        mIvAddPicture = v.findViewById(R.id.iv_add_picture);
        mEtLeavingMessage = v.findViewById(R.id.et_leaving_message);
        mBtnSendOut = v.findViewById(R.id.btn_send_out);
        mFlImg1 = v.findViewById(R.id.fl_img1);
        mFlImg2 = v.findViewById(R.id.fl_img2);
        mFlImg3 = v.findViewById(R.id.fl_img3);
        mImg1 = v.findViewById(R.id.img1);
        mImg2 = v.findViewById(R.id.img2);
        mImg3 = v.findViewById(R.id.img3);
        mImg1Close = v.findViewById(R.id.img1_close);
        mImg2Close = v.findViewById(R.id.img2_close);
        mImg3Close = v.findViewById(R.id.img3_close);
        mTvPicNum = v.findViewById(R.id.tv_pic_num_hint);
    }

    private void initView(){
        mListPicture = new ArrayList<>();
        // The picture panel starts hidden until the add-picture icon is tapped.
        rlUploadImage.setVisibility(View.GONE);
    }

    private void setListener(){
        mIvAddPicture.setOnClickListener(this);
        mEtLeavingMessage.setOnClickListener(this);
        mEtLeavingMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the picture panel; a tap on a field that already has focus
                // is handled in onClick instead.
                if (hasFocus) rlUploadImage.setVisibility(View.GONE);
            }
        });
        mLlSendOut.setOnClickListener(this);
        mBtnSendOut.setOnClickListener(this);
        llSelectPic.setOnClickListener(this);
        mImg1Close.setOnClickListener(this);
        mImg2Close.setOnClickListener(this);
        mImg3Close.setOnClickListener(this);
        mImg3.setOnClickListener(this);
        mImg1.setOnClickListener(this);
        mImg2.setOnClickListener(this);
    }

    public EditText getEditText() {
        return mEtLeavingMessage;
    }

    public InputManager setmEtLeavingMessage(EditText mEtLeavingMessage) {
        this.mEtLeavingMessage = mEtLeavingMessage;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_picture) {
            // Focus is cleared before the panel opens so the field is not left focused while the
            // picture panel is shown.
            mEtLeavingMessage.clearFocus();
            hiddenInput();
            llSelectPic.setVisibility(View.VISIBLE);
            rlUploadImage.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.et_leaving_message) {
            rlUploadImage.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btn_send_out) {
            if (listener != null)
                listener.onSendBtnClicked(getContentText());
            // The keyboard is hidden after the listener runs, even when no listener is set.
            hiddenInput();
        } else if (v.getId() == R.id.ll_select_picture) {
            if (imglistener != null) imglistener.onClickAddImages();
        } else if (v.getId() == R.id.img1_close) {
            // The delete listener gets the index and path; this method does not remove the entry
            // itself, and showPics redraws from mListPicture as it stands after the callback.
            if (mListPicture != null && mListPicture.size() > 0) {
                if (imageDelListener != null) {
                    imageDelListener.onImageDel(0, mListPicture.get(0));
                }
                showPics();
            }
        } else if (v.getId() == R.id.img2_close) {
            if (mListPicture != null && mListPicture.size() > 1) {
                if (imageDelListener != null) {
                    imageDelListener.onImageDel(1, mListPicture.get(1));
                }
                showPics();
            }
        } else if (v.getId() == R.id.img3_close) {
            if (mListPicture != null && mListPicture.size() > 2) {
                if (imageDelListener != null) {
                    imageDelListener.onImageDel(2, mListPicture.get(2));
                }
                showPics();
            }
        } else if (v.getId() == R.id.img1) {
            if (mListPicture != null && mListPicture.size() > 0) {
                // The preview opens on the whole list, starting at the tapped slot's index; the
                // size check skips slots without a picture.
                PreviewPictureActivity.launch(mContext, mListPicture, 0);
            }
        } else if (v.getId() == R.id.img2) {
            if (mListPicture != null && mListPicture.size() > 1) {
                PreviewPictureActivity.launch(mContext,mListPicture,1);
            }
        } else if (v.getId() == R.id.img3) {
            if (mListPicture != null && mListPicture.size() > 2) {
                PreviewPictureActivity.launch(mContext,mListPicture,2);
            }
        }
    }

    /**
     * 清空输入内容和已选图片
     */
    public void completeSend() {
        // setText("") clears the field without removing its listeners.
        mEtLeavingMessage.setText("");
        // Clears the list in place, so a list handed in through setPicturesList is emptied for the
        // caller as well.
        mListPicture.clear();
        // Hands the now empty list and the thumbnail views to UploadImageUtils instead of calling
        // showPics.
        UploadImageUtils.INSTANCE.setData(mListPicture);
        UploadImageUtils.INSTANCE.showPics(mListPicture,
                mImg1,
                mImg2,
                mImg3,
                mFlImg1,
                mFlImg2,
                mFlImg3,
                mContext,
                mTvPicNum,
                llSelectPic,
                false);
        UploadImageUtils.INSTANCE.clearAllFileId();
    }

    public void hiddenInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's application window token, so the keyboard is hidden for the window
        // whichever view holds focus.
        imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据当前选中的控件和事件，判断该控件是不是EditText
     * 是的话，接着判断该控件的区域是否在点击范围内
     */
    public boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // The instanceof check also rejects null, so only EditText views are tested.
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // Only the vertical bounds are compared, with strict inequalities. For example, with
            // top 100 and height 50, a y of 120 returns false and a y of 100 or 150 returns true.
            if (event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取输入框的内容
     */
    public String getContentText() {
        // Returns the raw text without trimming; an empty field gives an empty string.
        return mEtLeavingMessage.getText().toString();
    }


    /**
     * Called when the select-picture area in the panel is tapped.
     */
    public interface OnClickAddImagesListener {
        void onClickAddImages();
    }

    /**
     * 控制btn的clickable变量
     */
    public void setBtnClickable(boolean b) {
        // The null check covers calls made before the views are bound.
        if (mBtnSendOut != null) mBtnSendOut.setClickable(b);
    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the current text of the input field when the send button is tapped.
     */
    public interface onBtnClickListener {
        void onSendBtnClicked(String content);
    }

    public void setPicturesList(List<String> list) {
        // A null or empty list keeps the previous list, so calling this with an empty list still
        // redraws the old pictures.
        if (list != null && list.size() > 0)
            this.mListPicture = list;
        showPics();
    }

    private void showPics() {
        LogUtils.e(mListPicture);
        if (mListPicture == null || mListPicture.isEmpty()) {
            mFlImg1.setVisibility(GONE);
            mFlImg2.setVisibility(GONE);
            mFlImg3.setVisibility(GONE);
            mTvPicNum.setText("添加图片");
        } else {
            // The counter shows the count over three; for 2 pictures it reads "2/3", and cases 1
            // to 3 show that many frames.
            mTvPicNum.setText(String.format(Locale.CHINA, "%d/3", mListPicture.size()));
            switch (mListPicture.size()) {
                case 1:
                    mFlImg1.setVisibility(VISIBLE);
                    mFlImg2.setVisibility(GONE);
                    mFlImg3.setVisibility(GONE);
                    CommomExtKt.setImage(mContext, mImg1, mListPicture.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                    break;
                case 2:
                    mFlImg1.setVisibility(VISIBLE);
                    mFlImg2.setVisibility(VISIBLE);
                    mFlImg3.setVisibility(GONE);
                    CommomExtKt.setImage(mContext, mImg1, mListPicture.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                    CommomExtKt.setImage(mContext, mImg2, mListPicture.get(1), R.mipmap.icon_default, R.mipmap.icon_default);
                    break;
                case 3:
                    mFlImg1.setVisibility(VISIBLE);
                    mFlImg2.setVisibility(VISIBLE);
                    mFlImg3.setVisibility(VISIBLE);
                    CommomExtKt.setImage(mContext, mImg1, mListPicture.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                    CommomExtKt.setImage(mContext, mImg2, mListPicture.get(1), R.mipmap.icon_default, R.mipmap.icon_default);
                    CommomExtKt.setImage(mContext, mImg3, mListPicture.get(2), R.mipmap.icon_default, R.mipmap.icon_default);
                    break;
                // With more than three entries, only the counter changes, for example to "4/3",
                // and the frames keep their earlier state.
                default:
                    break;
            }
        }
    }

    public void setOnImageDelListener(OnImageDelListener imageDelListener) {
        this.imageDelListener = imageDelListener;
    }

    public void setOnClickAddImagesListener(OnClickAddImagesListener imgListener) {
        this.imglistener = imgListener;
    }

    /**
     * position is the slot index from 0 to 2, and imagePath is the entry at that index.
     */
    public interface OnImageDelListener {
        void onImageDel(int position, String imagePath);
    }

}
