/*
 * Untitled dialog showing one padded text message. It cannot be cancelled by the back key or an
 * outside touch, so the caller must dismiss it.
 */
package com.nordevik.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * 显示提示文字的加载框
 */
public class HYGameLoadingDialog extends Dialog {
	public HYGameLoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		TextView textView = new TextView(context);
		textView.setPadding(40, 40, 40, 40);
		textView.setText(message);
		setContentView(textView);
	}
}
