/*
 * A TabHost whose tabs each show a Fragment in one shared container instead of in the tab's own
 * content. setup must run before addTab, because addTab's empty content views use the stored
 * context and tab changes use the stored manager. On each change the shown fragment is detached,
 * and the selected tab's fragment is created and added on its first visit and attached again on
 * later visits.
 */
package com.nordevik.views.zdy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 每个Tab显示一个Fragment的TabHost，切换Tab时替换容器中的Fragment
 */
public class HYGameFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabInfo currentTab;

	private static class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public HYGameFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Tab自身的内容为空View，Fragment显示在containerId中
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		// The entry is stored before the base addTab, so onTabChanged can find it if the base
		// class selects the new tab while adding it.
		tabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		for (TabInfo tab : tabs) {
			// Reselecting the current tab does nothing, so no transaction is started.
			if (tab.tag.equals(tabId) && tab != currentTab) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if (currentTab != null) {
					ft.detach(currentTab.fragment);
				}
				if (tab.fragment == null) {
					tab.fragment = Fragment.instantiate(context, tab.clss.getName(), tab.args);
					ft.add(containerId, tab.fragment, tab.tag);
				} else {
					ft.attach(tab.fragment);
				}
				currentTab = tab;
				ft.commit();
				// The commit runs at once, so the fragment's views already exist when the tab
				// change returns.
				fragmentManager.executePendingTransactions();
			}
		}
	}
}
