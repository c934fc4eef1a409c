/*
 * Hooks for a screen shown inside ContainerActivity: permission, key, back, activity-result,
 * destroy and resume events, plus resource lookup by name.
 */
package com.nordevik.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * ContainerActivity中显示的界面
 */
public interface IContainerView {
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onResult(int requestCode, int resultCode, Intent data);

	boolean onBackPressed();

	void onDestory();

	void onResume();

	int getIdentifier(String name, String type);
}
