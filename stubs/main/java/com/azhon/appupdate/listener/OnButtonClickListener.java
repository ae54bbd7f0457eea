/*
 * Stand-in for AppUpdate's (2.x API) OnButtonClickListener: which button of the update dialog
 * was tapped: 0 the upgrade button, 1 cancel.
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    void onButtonClick(int id);
}
