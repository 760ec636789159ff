/*
 * Shows a one-button notice dialog whose content and button text can be set in a chain, before or
 * after creation. onCreate replays the stored strings into the views. A tap on the button closes
 * the dialog and then passes it to the listener's onConfirm.
 */
package cn.quanebex.dialoglib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quanebex.dialoglib.R;

public class DialogHint extends Dialog implements View.OnClickListener{

    private TextView content;
    private TextView ensure;
    private Lister mLister;
    private String mContent,mEnsure;

    public DialogHint(Context context) {
        super(context,R.style.WidgetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        content = (TextView) findViewById(R.id.tv_dialog_content);
        ensure = (TextView) findViewById(R.id.btn_dialog_ensure);
        setContent(mContent);
        setEnsureText(mEnsure);
        ensure.setOnClickListener(this);
    }

    public DialogHint setContent(String content){
        this.mContent = content;
        // The field content is the TextView and mContent is the string; the view is null before
        // onCreate.
        if(this.content != null){
            this.content.setText(mContent);
        }
        return this;
    }

    public DialogHint setEnsureText(String ensureText){
        this.mEnsure = ensureText;
        if(this.ensure != null){
            this.ensure.setText(ensureText);
        }
        return this;
    }

    public DialogHint setDialogLister(Lister lister){
        this.mLister = lister;
        return this;
    }

    public DialogHint setCancleOnTouchOut(boolean flag){
        setCanceledOnTouchOutside(flag);
        return this;
    }

    public DialogHint setCance(boolean cance){
        setCancelable(cance);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listener check, so the button always closes the dialog, even with
        // no listener set.
        dismiss();
        if(this.mLister != null){
            int i = v.getId();
            if(i == R.id.btn_dialog_ensure){
                // The callback receives this dialog instance.
                mLister.onConfirm(this);
            }
        }
    }

    public interface Lister{
        void onConfirm(DialogHint dialog);
    }
}
