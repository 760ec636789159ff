/*
 * Dialog that hosts one page view at a time under a title bar. build inflates the layout, stores
 * the first page and installs a dismiss handler; updateView then swaps title, left icon and
 * content to another page, whose icon click passes that page's getPageIndex to the
 * ChangePageListener. Activity restart and stop go to the page given to build. Dismissing clears
 * each page stored by build and releases the shared pay presenter.
 */
package com.quanebex.clpc.MVP.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanebex.baselib.widget.TitleBar;
import com.quanebex.clpc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        // build must run before dismiss, since the dismiss handler sets this reference to null.
        contextWeak = new WeakReference<>(context);
    }

    private CommonDialogInterface anInterface;


    private TitleBar mTitleBar;
    private ViewGroup contentContainer;
    private ChangePageListener changePageListener;

    private View mRootView;

    private WeakReference<Context> contextWeak;

    /**
     * Must precede updateView and the activity callbacks, as it creates mTitleBar and
     * contentContainer; the dialog argument, not this, receives content, cancel rule and dismiss
     * listener.
     */
    public void build(CommonDialogInterface fragment, CommonDialog dialog) {
        View view = LayoutInflater.from(contextWeak.get()).inflate(R.layout.view_common_dialog, null, false);
        mTitleBar = view.findViewById(R.id.mTitleBar);
        commonDialogInterface = fragment;
        list.add(fragment);
        contentContainer = view.findViewById(R.id.mContentFra);

        // The second add in updateView is fine because updateView removes all children first.
        contentContainer.addView(fragment.getView());
        dialog.setCanceledOnTouchOutside(fragment.getCancelable());
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                contextWeak.clear();
                contextWeak = null;
                contentContainer = null;
                for (int i = 0; i < list.size(); i++) {
                    ((CommonDialogInterface) list.get(i)).clear();
                }
                CommonPayPresenter.Companion.instanse().release();
            }
        });
        updateView(fragment);
    }

    CommonDialogInterface commonDialogInterface;

    public void onActivityRestart() {
        commonDialogInterface.onRestart();
    }

    public void onActivityStop() {
        commonDialogInterface.onStop();
    }

    /**
     * Raw list of the pages passed to build, each cleared on dismiss.
     */
    private ArrayList list = new ArrayList();

    public void setChangePageListener(ChangePageListener changePageListener) {
        this.changePageListener = changePageListener;
    }

    public void updateView(final CommonDialogInterface fragment) {
        this.anInterface = fragment;
        mTitleBar.removeAllLeftViews();
        mTitleBar.setTitle(fragment.getTitle());
        mTitleBar.addLeftImageButton(fragment.getIcon(), 85).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changePageListener != null) {
                    // The listener gets the page's own getPageIndex, so the icon leads to whatever
                    // index that page reports.
                    changePageListener.changePage(fragment.getPageIndex());
                }
            }
        });
        contentContainer.removeAllViews();
        contentContainer.addView(fragment.getView());
    }


    private CommonDialog(Context context) {
        super(context);
    }
}
