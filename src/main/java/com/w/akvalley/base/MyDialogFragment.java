/*
 * Shows a fixed layout as an untitled, transparent-styled dialog that the user can cancel with the
 * back key. It holds no state and passes dismissal to the base class.
 */
package com.w.akvalley.base;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class MyDialogFragment extends DialogFragment {

	public static MyDialogFragment newInstance() {
		return new MyDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style must be set before super.onCreate, as DialogFragment applies it when it later
		// creates the dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, com.w.akvalley.R.style.Transparent);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.w.akvalley.R.layout.dialogview, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setCancelable(true);
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
