/*
 * Shows a dialog with a single delete option and hands a tap on it to the hosting context.
 * onCreate inflates the layout and registers the dialog as the option's click listener. onClick
 * then casts the stored context to the nested callback interface and calls leftOnclick.
 */
package cn.quanebex.ims.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quanebex.ims.R;

public class AudioDeleteDialog extends Dialog implements
		View.OnClickListener {
	private TextView leftTextView;
	private Context mContext;
	/**
	 * Set only inside onClick, from mContext; no constructor or setter assigns it.
	 */
	private IDialogOnclickInterface dialogOnclickInterface;

	public interface IDialogOnclickInterface {
		public void leftOnclick();
	}

	public AudioDeleteDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public AudioDeleteDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected AudioDeleteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_delete_dialog);
		// Must follow setContentView, since the view is looked up in the layout that call
		// installs.
		leftTextView = (TextView) findViewById(R.id.tv_dialog_delete);
		leftTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The hosting context is expected to implement the callback interface
		dialogOnclickInterface = (IDialogOnclickInterface) mContext;
		switch (v.getId()) {
		case R.id.tv_dialog_delete:
			dialogOnclickInterface.leftOnclick();
			break;
		}
	}

}
