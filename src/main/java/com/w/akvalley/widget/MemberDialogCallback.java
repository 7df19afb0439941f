/*
 * Declares one hook taking a code string; MemberDialog only stores and returns it.
 */
package com.w.akvalley.widget;

public interface MemberDialogCallback {
    public void onCommit(String code);
}
