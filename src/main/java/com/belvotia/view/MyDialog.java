/*
 * Builds a progress dialog with a loading message that the back button cannot dismiss;
 * Util.dialogShow shows it and Util.dialogDismiss closes it.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** 加载中对话框 */
public class MyDialog {

	public static Dialog getDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		return dialog;
	}
}
