package com.yy.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialog with a message; tells a listener when the back key cancels it.
 */
public class LoadingDialog extends ProgressDialog {

	private OnBackCancelListener onBackCancelListener;

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setOnBackCancelListener(OnBackCancelListener listener) {
		onBackCancelListener = listener;
	}

	@Override
	public void onBackPressed() {
		// super cancels only when the dialog is cancelable, but the listener is told either way.
		super.onBackPressed();
		if (onBackCancelListener != null) {
			onBackCancelListener.onBackCancel(this);
		}
	}

	public interface OnBackCancelListener {
		void onBackCancel(DialogInterface dialog);
	}
}
