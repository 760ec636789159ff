/*
 * Shows a pay-choice dialog with a content line and four tappable views, and passes each tap on to
 * a listener set by the caller. Setters can be chained before or after the dialog is created. Each
 * setter stores its value, but writes it to a view only once onCreate has looked the views up.
 * onCreate then replays the stored content. Taps never dismiss this dialog, so closing it is left
 * to the listener.
 */
package cn.quanebex.dialoglib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanebex.dialoglib.R;

public class DialogDiningRoom extends Dialog implements View.OnClickListener{

    private String mContentStr;
    private TextView mTvContent;
    private TextView mBtnNoRepast;
    private TextView mBtnFriendsPay;
    private TextView mBtnPay;
    private RelativeLayout mRePay;

    private onListenter mOnListenter;


    public DialogDiningRoom(Context context) {
        super(context, R.style.WidgetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diningroom_pay);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mBtnNoRepast = (TextView)findViewById(R.id.btn_no_repast);
        mBtnFriendsPay = (TextView)findViewById(R.id.btn_friend_pay);
        mBtnPay = (TextView)findViewById(R.id.btn_pay);
        mRePay = (RelativeLayout)findViewById(R.id.re_pay);

        // Replays content set before creation; without this, a setContent call made before show()
        // would never reach the view.
        setContent(mContentStr);

        mBtnNoRepast.setOnClickListener(this);
        mBtnFriendsPay.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mRePay.setOnClickListener(this);
    }

    public DialogDiningRoom setContent(String content){
        this.mContentStr = content;
        // Views are null until onCreate runs, so before then the value is only stored.
        if(mTvContent != null){
            mTvContent.setText(content);
        }
        return this;
    }

    public DialogDiningRoom setCanceledOnTouchOut(boolean canceledOnTouchOut){
        setCanceledOnTouchOutside(canceledOnTouchOut);
        return this;
    }

    public DialogDiningRoom setCancel(boolean cancel){
        setCancelable(cancel);
        return this;
    }
    public DialogDiningRoom setDialogListenter(onListenter lister){
        this.mOnListenter = lister;
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays open.
        if(mOnListenter != null){
            int id = v.getId();
            if(id == R.id.btn_no_repast){
                mOnListenter.onNoRepast();
            }else if(id == R.id.btn_friend_pay){
                mOnListenter.onFriendsPay();
            }else if(id == R.id.btn_pay){
                mOnListenter.onPay();
            }else if(id == R.id.re_pay){
                mOnListenter.onCancel();
            }
        }
    }

    public interface onListenter{
        void onNoRepast();
        void onFriendsPay();
        void onPay();
        void onCancel();
    }
}
