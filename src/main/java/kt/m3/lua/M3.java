/*
 * Static helpers that Lua scripts reach through the Cocos2d-x bridge. They register broadcast
 * receivers for connectivity and battery changes and forward each event to the Lua global
 * DISPATCH_GLOBAL_EVENT as a JSON string. They also hold one retained Lua callback that receives
 * keyboard heights, and they list asset folders. Every call into Lua is posted with runOnGLThread,
 * because broadcasts and platform callbacks arrive on other threads.
 */
package kt.m3.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class M3 {
	/**
	 * Lua function handle that receives keyboard heights; 0 means none is set, and only values
	 * above 0 are released or called.
	 */
	public static int getKeyboardHeightLuaListener = 0;
	/**
	 * Percentage from the latest battery broadcast, written by the receiver and read by
	 * getBattery; it stays 0 until the first broadcast arrives.
	 */
	public static int curBattery = 0;
	public static IntentFilter sNetFilter;
	public static IntentFilter sBatFilter;
	public static void startFilterConnectivityAction() {
		// The null check on the static filter is the only guard, so the receiver is registered at
		// most once per process, however often this is called.
		if (sNetFilter == null) {
			sNetFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			BroadcastReceiver netReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity.getContext();
					act.runOnGLThread(new Runnable() { 
						public void run() {
							// The payload carries only the event name, so the Lua side must query
							// the connection state itself.
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("DISPATCH_GLOBAL_EVENT", "{\"evt\":\"CONNECTIVITY_ACTION\"}");
						}
					});
					
				}
			};
			Context act = Cocos2dxActivity.getContext();
			act.registerReceiver(netReceiver, sNetFilter);
		}
	}
	/**
	 * The previous handle is released before the new one is retained, so at most one callback
	 * stays retained.
	 */
	public static void getKeyboardHeight(int callback) {
		if (getKeyboardHeightLuaListener > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(getKeyboardHeightLuaListener);
		}
		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		getKeyboardHeightLuaListener = callback;
	}
	/**
	 * Releases the retained Lua function and clears the handle.
	 */
	public static void cancelGetKeyboardHeight() {
		if (getKeyboardHeightLuaListener > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(getKeyboardHeightLuaListener);
		}
		getKeyboardHeightLuaListener = 0;
	}
	
	public static void tellKeyboardHeight(final int height) {
		final Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		act.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// The handle is checked when the runnable runs rather than when it is posted, so a
				// cancel that lands in between suppresses the call.
				if (getKeyboardHeightLuaListener > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getKeyboardHeightLuaListener, String.valueOf(height));
				}
			}
			
		});
		
	}
	public static int getBattery() {
		return curBattery;
	}
	public static void startFilterBatteryAction() {
		if (sBatFilter == null) {
			sBatFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			BroadcastReceiver batReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					
						// Missing extras default to level 0 and scale 100, which gives 0 percent.
						final int level = intent.getIntExtra("level", 0);
						final int scale = intent.getIntExtra("scale", 100);
						// Integer percentage, truncated: level 37 with scale 50 gives 3700 / 50 =
						// 74, and level 2 with scale 3 gives 66.
						final int curBattery = (level * 100) / scale;
						M3.curBattery = curBattery;
						final Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity.getContext();
						act.runOnGLThread(new Runnable() { 
							
							public void run() {
								JSONObject obj = new JSONObject();
								JSONObject data = new JSONObject();
								try {
									data.put("level", level);
									data.put("scale", scale);
									// This broadcast's own percentage, not the shared field, which
									// a newer broadcast may have changed by now.
									data.put("curBattery", curBattery);
									obj.put("evt", "BATTERY_CHANGED");
									// ex holds the data object serialised as a string, not a
									// nested object, so Lua decodes it a second time.
									obj.put("ex", data.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("DISPATCH_GLOBAL_EVENT", obj.toString());
							}
						});

					}
				}
			};
			Context act = Cocos2dxActivity.getContext();
			act.registerReceiver(batReceiver, sBatFilter);
		}
		
	}
	/**
	 * Returns the names directly under root in the APK assets as keys mapped to true, for example
	 * {"a.png":true,"sub":true}, so Lua can use the result as a lookup set.
	 */
	public static String getFileList(String root) {
		Context activity = Cocos2dxActivity.getContext();
		AssetManager am = activity.getAssets();
		String[] files = null;
		try {
			files = am.list(root);
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		JSONObject fileObj = new JSONObject();
		for (int i = 0;i < files.length;i ++) {
			try {
				fileObj.put(files[i], true);
			} catch (JSONException e) {
				Log.e("tag", e.getMessage());
			}
		}
		return fileObj.toString();
	}
}
