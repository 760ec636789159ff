/*
 * Shows a two-choice agree/disagree dialog with a title and content, and reports the choice to a
 * listener. The title and content setters store their value and write it to the view once onCreate
 * has found the views. onCreate replays both stored values. A tap closes the dialog and then calls
 * the listener, but only when a listener is set.
 */
package cn.quanebex.dialoglib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quanebex.dialoglib.R;

public class DialogFace extends Dialog implements View.OnClickListener{

    private String mTitle,mContentStr;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mBtnDisagree;
    private TextView mBtnAgree;

    private onListenter mOnListenter;

    public DialogFace(Context context) {
        super(context, R.style.WidgetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mBtnDisagree = (TextView) findViewById(R.id.btn_disagree);
        mBtnAgree = (TextView) findViewById(R.id.btn_agree);

        // A String argument selects the String overload declared below, which sets only the
        // tv_title view, not Dialog's own window title.
        setTitle(mTitle);
        setContent(mContentStr);

        mBtnDisagree.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
    }

    public DialogFace setTitle(String title){
        this.mTitle = title;
        if(mTvTitle != null){
            mTvTitle.setText(title);
        }
        return this;
    }

    public DialogFace setContent(String content){
        this.mContentStr = content;
        if(mTvContent != null){
            mTvContent.setText(content);
        }
        return this;
    }

    public DialogFace setCanceledOnTouchOut(boolean canceledOnTouchOut){
        setCanceledOnTouchOutside(canceledOnTouchOut);
        return this;
    }

    public DialogFace setCancel(boolean cancel){
        setCancelable(cancel);
        return this;
    }
    public DialogFace setDialogListenter(onListenter lister){
        this.mOnListenter = lister;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, dismiss() is skipped as well, so the buttons leave the dialog open.
        if(mOnListenter != null){
            // The dialog is dismissed before either callback runs.
            dismiss();
            int id = v.getId();
            if(id == R.id.btn_disagree){
                mOnListenter.onDisagree();
            }else if(id == R.id.btn_agree){
                mOnListenter.onAgree();
            }
        }
    }

    public interface onListenter{
        void onDisagree();
        void onAgree();
    }
}
