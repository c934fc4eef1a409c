/*
 * Builds the login screen as a tab host whose tabs depend on the SDK's login type, and shows the
 * SDK version text. The constructor fills two parallel arrays, tab labels and fragment classes,
 * and then adds one tab per entry in order. Each label serves as both the tab's tag and its
 * indicator text.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameFragmentTabHost;

public class HYGameDefaultLoginView implements IContainerView {
	private ContainerActivity activity;

	private LayoutInflater layoutInflater;
	private HYGameFragmentTabHost mTabHost;

	private TextView nordevik_defaultlogin_tv_version;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[];

	// Tab选项卡的文字
	private String mTextviewArray[];

	public HYGameDefaultLoginView(ContainerActivity activity, Bundle bundleData) {
		this.activity = activity;

		activity.setContentView(getIdentifier("nordevik_default_login_view", "layout"));

		nordevik_defaultlogin_tv_version = (TextView) activity.findViewById(getIdentifier("nordevik_defaultlogin_tv_version", "id"));
		nordevik_defaultlogin_tv_version.setText(HYGameImp.instance().getSDKVersion());

		// Login type 1 gives only the WeChat tab, 3 gives the WeChat tab then the account tab, and
		// 2 or any other value gives only the account tab.
		switch (HYGameImp.instance().getLoginType()) {
		case 1:
			mTextviewArray = new String[] { "微信登录" };
			fragmentArray = new Class[] { FragmentWeiXinLogin.class };
			break;
		case 3:
			mTextviewArray = new String[] { "微信登录", "帐号登录" };
			fragmentArray = new Class[] { FragmentWeiXinLogin.class, FragmentNormalLogin.class };
			break;
		case 2:
			mTextviewArray = new String[] { "帐号登录" };
			fragmentArray = new Class[] { FragmentNormalLogin.class };
			break;
		default:
			mTextviewArray = new String[] { "帐号登录" };
			fragmentArray = new Class[] { FragmentNormalLogin.class };
			break;
		}

		layoutInflater = LayoutInflater.from(activity);

		mTabHost = (HYGameFragmentTabHost) activity.findViewById(getIdentifier("nordevik_default_login_tabhost", "id"));
		// setup has to run before any addTab call; tab fragments are placed in the view with id
		// nordevik_default_login_realtabcontent.
		mTabHost.setup(activity, activity.getSupportFragmentManager(),
				getIdentifier("nordevik_default_login_realtabcontent", "id"));

		// The loop bound comes from fragmentArray, so mTextviewArray must be at least as long.
		// getChildAt(i) matches tab i because the tabs are added in index order.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(getIdentifier("nordevik_selector_tab_background", "drawable"));
		}
	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View getTabItemView(int index) {
		// A fresh indicator view is inflated for each tab and holds only that tab's label.
		View view = layoutInflater.inflate(getIdentifier("nordevik_default_login_tab_item", "layout"), null);

		TextView textView = (TextView) view.findViewById(getIdentifier("nordevik_default_login_tab_title_tv", "id"));
		textView.setText(mTextviewArray[index]);

		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.d("kxd", "HYGameDefaultLoginView onResult");
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Same lookup by name as in the other views: the host app's package is used, and 0 comes back
	 * for a missing resource.
	 */
	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

}
