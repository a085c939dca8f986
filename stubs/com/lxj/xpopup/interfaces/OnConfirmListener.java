// Stand-in for the XPopup library, written from the app's callers: what a confirm button runs.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
