/*
 * Dialog whose content view is the layout named ledi_notice_dialog, resolved by name when
 * constructed.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;

import com.belvotia.util.Util;

/** 公告对话框 */
public class Ledi_dialog extends Dialog {

	public Ledi_dialog(Context context, int theme) {
		super(context, theme);
		setContentView(Util.getResID(context, "ledi_notice_dialog", "layout"));
	}
}
