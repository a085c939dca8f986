// Stand-in for the XPopup library, written from the app's callers: told which list item was tapped.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
