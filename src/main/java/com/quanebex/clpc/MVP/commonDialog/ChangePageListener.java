/*
 * Hooks for switching dialog pages, closing the dialog and showing messages.
 */
package com.quanebex.clpc.MVP.commonDialog;

public interface ChangePageListener {

    void changePage(int page);

    /**
     * 关闭弹窗
     */
    void dismiss();

    void showToast(String msg);
}
