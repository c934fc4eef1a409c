/*
 * Untitled dialog that shows one icon as a floating button. It is pinned to the left or right edge
 * at a fraction of the screen height and left non-modal, so touches outside it reach the game.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 用户中心浮标。x为0时在屏幕左边，为1时在右边；y为距屏幕顶部的高度占屏幕高度的比例
 */
public class HYGameFloatDialog extends Dialog {
	private String accessToken;

	public HYGameFloatDialog(Activity activity, int x, float y) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView icon = new ImageView(activity);
		icon.setImageResource(activity.getResources().getIdentifier("nordevik_float_icon", "drawable",
				activity.getPackageName()));
		setContentView(icon);

		Window window = getWindow();
		// Clearing the dim flag keeps the game behind the icon fully visible.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 浮标以外的点击交给游戏
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Any x other than 0 places the icon on the right edge.
		lp.gravity = (x == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
		// For example, y = 0.25 on a screen 1920 pixels high gives an offset of 480 pixels from
		// the top.
		lp.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * y);
		window.setAttributes(lp);
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}
}
