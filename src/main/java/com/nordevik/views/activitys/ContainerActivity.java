/*
 * Hosts one IContainerView, chosen in onCreate from the intent's FUNCTION_CODE extra (1, 7, 8 or
 * 9), and passes key, back, activity-result, permission, resume and destroy events to it. Each
 * view sets the activity's content in its constructor, so it is built after super.onCreate.
 */
package com.nordevik.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.views.HYGameAutoLoginView;
import com.nordevik.views.HYGameDefaultLoginView;
import com.nordevik.views.HYGamePayView;
import com.nordevik.views.HYGameShiMingRenZhengView;

/**
 * SDK界面的容器，按FUNCTION_CODE显示 1：登录 7：支付 8：实名认证 9：自动登录
 */
public class ContainerActivity extends FragmentActivity {
	private IContainerView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The same extras bundle is passed unchanged to the chosen view's constructor, which reads
		// its own keys from it.
		switch (bundle.getInt("FUNCTION_CODE")) {
		case 1:
			view = new HYGameDefaultLoginView(this, bundle);
			break;
		case 7:
			view = new HYGamePayView(this, bundle);
			break;
		case 8:
			view = new HYGameShiMingRenZhengView(this, bundle);
			break;
		case 9:
			view = new HYGameAutoLoginView(this, bundle);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the view returns true it has consumed the key; otherwise the activity's own handling
		// runs.
		if (view.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The default back action, which finishes the activity, runs only when the view returns
		// false.
		if (!view.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		view.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		view.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.onDestory();
	}
}
