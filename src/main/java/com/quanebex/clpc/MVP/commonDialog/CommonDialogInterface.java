/*
 * Contract for a page hosted by CommonDialog: it supplies title, icon, outside-touch cancel flag,
 * content view and the index used by its icon click, and receives stop, restart and clear calls.
 * Five int constants, 1 to 5, are also declared.
 */
package com.quanebex.clpc.MVP.commonDialog;

import android.view.View;

public interface CommonDialogInterface {

    public static final int CONFIRM_SELECT_PAY_WAY = 1;
    public static final int CONFIRM_PAY = 2;
    public static final int SELECT_PAY_BACK = 3;
    public static final int INPUT_PS_BACK = 4;
    public static final int FINGER_PRINT = 5;

    /**
     * title
     *
     * @return
     */
    String getTitle();

    /**
     * title icon
     *
     * @return
     */
    int getIcon();

    /**
     * can cancel
     *
     * @return
     */
    boolean getCancelable();

    void clear();

    void onStop();

    View getView();

    void onRestart();

    /**
     * 如果存在返回操作，需要调转回去的页面，实现此接口
     *
     * @return
     */
    int getPageIndex();

}
