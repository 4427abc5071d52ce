/*
 * Receives AutoInstaller_APK callbacks for the quit-dialog APK download. On start it closes the
 * quit dialog and shows progress, on completion it toasts and hides progress, and it ignores
 * service requests.
 */
package com.belvotia.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

class QuitStateListener implements
		AutoInstaller_APK.OnStateChangedListener {
	private final QuitClickListener outer;
	private final Dialog dialog;
	private final ProgressDialog mProgressDialog;

	QuitStateListener(QuitClickListener outer, Dialog dialog,
			ProgressDialog mProgressDialog) {
		this.outer = outer;
		this.dialog = dialog;
		this.mProgressDialog = mProgressDialog;
	}

	@Override
	public void onStart() {
		dialog.dismiss();
		mProgressDialog.show();
		
	}

	@Override
	public void onComplete() {
		Toast.makeText(Operate.activity, "下载完成", Toast.LENGTH_SHORT).show();
		mProgressDialog.dismiss();
	}

	@Override
	public void onNeed2OpenService() {

	}
}
