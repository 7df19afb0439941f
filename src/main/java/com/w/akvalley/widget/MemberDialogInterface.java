/*
 * A non-null instance passed to createMemberDialog enables the dialog's submit button.
 */
package com.w.akvalley.widget;

public interface MemberDialogInterface {
    public void onClickMemberBtn();
}
