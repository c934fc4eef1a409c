/*
 * Acts as a process-wide SDK facade for a game. impInit reads the app id, key, secret and channel
 * from manifest metadata, opens the user database and sends three web requests whose callbacks
 * fill the feature flags that later getters return. Login, payment and real-name verification each
 * start ContainerActivity with a FUNCTION_CODE extra that selects the screen. Role events, logout
 * and a first-run install report are posted through HYGameWebApi. The flags isSwitchUserClick,
 * bFromAutoLogin and bShowSmrzAfterAutoLogin are shared by impLogin, impLogout and
 * showShiMingRenZhengView and decide which screen opens, so impInit must run before the other
 * calls.
 */
package com.nordevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.tools.UserDBManager;
import com.nordevik.views.HYGameFloatDialog;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameImp {
	/**
	 * 当前的Activity
	 */
	private Activity activity;
	/**
	 * SDK实例
	 */
	private static HYGameImp imp = null;
	/**
	 * SDK回调
	 */
	private HYGameCallBack cb;
	/**
	 * Replaced on each showShiMingRenZhengView call and handed out through getHYGameSmrzCb.
	 */
	private HYGameSmrzResult smrzCb;
	/**
	 * Only written through setHYGameWxLoginCb; nothing in this class calls it.
	 */
	private HYGameWxLoginCallBack wxCb;
	/**
	 * SDK申请的游戏ID
	 */
	private String ggod_appid = null;
	/**
	 * SDK申请的游戏私钥
	 */
	private String ggod_appkey = null;
	/**
	 * SDK申请的渠道号
	 */
	private String ggod_channel = null;
	/**
	 * SDK申请的游戏公钥
	 */
	private String ggod_secret = null;
	/**
	 * 设备IMEI号
	 */
	private String imei = null;
	/**
	 * 用户协议开关
	 */
	private boolean isOpenUserAgent = true;
	/**
	 * 防沉迷政策开关
	 */
	private boolean isOpenFangChengMi = false;
	/**
	 * 实名认证开关
	 */
	private boolean isOpenShiMingRenZheng = false;
	/**
	 * 实名认证不成功的文案
	 */
	private String messageShiMingRenZheng = "";
	/**
	 * 是否显示实名认证信息
	 */
	private boolean isShowRzxx = false;
	/**
	 * 验证模式开关 1：验证 0：非验证
	 */
	private boolean isOpenDeviceVerification = true;
	/**
	 * 登录类型
	 */
	private int loginType = 2;

	private boolean isSwitchUserClick = false;//切换用户是否是用户主动点击的

	private boolean bShowSmrzAfterAutoLogin = true;//第一次自动登录默认需要自动显示实名认证弹窗
	/**
	 * True while the current login came through the auto-login screen (code 9);
	 * showShiMingRenZhengView then delays and rechecks bShowSmrzAfterAutoLogin instead of opening
	 * at once.
	 */
	private boolean bFromAutoLogin = false;
	/**
	 * Holds the FIRST_IN flag that keeps the install report to one successful run per app data.
	 */
	private SharedPreferences sj_sharePreferences = null;
	/**
	 * 平台悬浮窗口
	 */
	private HYGameFloatDialog floatWindow = null;

	/**
	 * 构造方法
	 */
	public HYGameImp() {
		// Each construction overwrites the shared instance, so instance() returns the most
		// recently built object and null before any is built.
		imp = this;
	}

	/**
	 * 获取当前的实例
	 *
	 * @return
	 */
	public static HYGameImp instance() {
		return imp;
	}

	public HYGameCallBack getHYGameCb() {
		return cb;
	}

	public HYGameSmrzResult getHYGameSmrzCb() {
		return smrzCb;
	}

	public HYGameWxLoginCallBack getHYGameWxLoginCb() {
		return wxCb;
	}

	public void setHYGameWxLoginCb(HYGameWxLoginCallBack cb) {
		wxCb = cb;
	}

	public boolean getHYGameSDKAutoLoginFlag() {
		return bShowSmrzAfterAutoLogin;
	}

	/**
	 * Clearing this flag before the auto-login verification delay ends suppresses that one
	 * automatic verification screen; the delayed task then sets it back to true.
	 */
	public void setHYGameSDKAutoLoginFlag(boolean flag) {
		bShowSmrzAfterAutoLogin = flag;
	}

	public void setHYGameSDKFromAutoLoginFlag(boolean flag) {
		bFromAutoLogin = flag;
	}

	/**
	 * SDK实现初始化方法
	 *
	 * @param activity
	 */
	public void impInit(Activity activity, final HYGameCallBack cb) {
		// Later methods start activities, read system services and post to the UI thread through
		// this stored activity.
		this.activity = activity;
		this.cb = cb;
		// 获取当前Application配置信息
		String packageName = this.activity.getPackageName();
		try {
			ApplicationInfo appInfo = this.activity.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// 解析AndroidManifest.xml中配置的APPID,APPKEY,渠道号等数据
			ggod_appid = appInfo.metaData.getString("GGOD_APPID");
			ggod_appkey = appInfo.metaData.getString("GGOD_APPKEY");
			ggod_secret = appInfo.metaData.getString("GGOD_APPSECRET");
			ggod_channel = appInfo.metaData.getString("GGOD_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must happen before impLogin, which asks this database whether any user is stored.
		UserDBManager.getInstance().init(this.activity);

		/**
		 * 设备验证开关与登录类型
		 */
		HYGameWebApi.getInstance().nordevikCheckDeviceVerificationOpen(new HYGameWebResult() {
			@Override
			public void result(String res) {
				try {
					JSONObject json = new JSONObject(res);
					// Only the exact string "1" enables device verification; a missing key or any
					// other value disables it.
					if (json.optString("devicelogin").equals("1")) {
						isOpenDeviceVerification = true;
					} else {
						isOpenDeviceVerification = false;
					}
					// optInt yields 0 when login_type is absent, so the default 2 applies only
					// when the body fails to parse.
					loginType = json.optInt("login_type");
				} catch (JSONException e) {
					e.printStackTrace();
					isOpenDeviceVerification = true;
					loginType = 2;
				}
			}
		});
		/**
		 * 用户协议
		 */
		HYGameWebApi.getInstance().nordevikUserAgent(ggod_appid, new HYGameWebResult() {
			@Override
			public void result(String res) {
				try {
					JSONObject json = new JSONObject(res);
					if (json.optString("show_terms").equals("1")) {
						isOpenUserAgent = true;
					} else {
						isOpenUserAgent = false;
					}

					if (json.optString("show_real").equals("1")) {
						isShowRzxx = true;
					} else {
						isShowRzxx = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure forces the agreement on but leaves isShowRzxx at its
					// previous value.
					isOpenUserAgent = true;
				}
				Log.d("kxd", "cb.onInitSuccess(null);----------------");
				// Init success is reported from this callback alone and even after a parse
				// failure, so it does not wait for the device or anti-addiction requests.
				cb.onInitSuccess(null);
			}
		});


		// 提取渠道包ID
		String packageid = HYGameXmlTools.readXmlMsg(this.activity, "juhe_config.xml", "JuHe_Package_Id");
		if (packageid == null) {
			// A missing package id becomes "0" so the request URL is still well formed.
			packageid = "0";
		}

		String url = HYGameConstants.JH_SERVER_URL_USE + "Api/Data/anti_addiction/package_id/" + packageid;
		HYGameWebApi.getInstance().jhAntiFlag(url, null, new HYGameWebResult() {
			@Override
			public void result(String res) {
				Log.d("kxd", "getAntiFlag res = " + res);
				try {
					JSONObject json = new JSONObject(res);
					// getBoolean throws when a key is absent; if "data" parses but "data2" is
					// missing, the first flag is updated and the second keeps its old value.
					isOpenFangChengMi = json.getBoolean("data");
					isOpenShiMingRenZheng = json.getBoolean("data2");
					if (json.has("msg2")) {
						messageShiMingRenZheng = json.getString("msg2");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		sj_sharePreferences = this.activity.getSharedPreferences("SJ_SETTINGS", Context.MODE_PRIVATE);
		Log.e("kxd","sj_sharePreferences, FIRST_IN : " + sj_sharePreferences.getBoolean("FIRST_IN", true));
		// FIRST_IN defaults to true, so the report runs on the first launch; the flag is written
		// only after uploadInstall returns, and commit writes synchronously on that background
		// thread.
		if (sj_sharePreferences.getBoolean("FIRST_IN", true)) {
			new Thread(new Runnable() {
				public void run() {
					uploadInstall();
					sj_sharePreferences.edit().putBoolean("FIRST_IN", false).commit();
				}
			}).start();
		}
	}

	/**
	 * SDK实现登录方法
	 */
	public void impLogin() {
		// Reset before branching so a suppression left from an earlier auto-login cannot hide the
		// next verification screen.
		bShowSmrzAfterAutoLogin = true;
		// An empty user table means no saved account, so the manual login screen (code 1) opens.
		if (UserDBManager.getInstance().checkTableIsEmpty()) { //手机第一次完全安装后第一次启动，则直接弹出login
			bFromAutoLogin = false;
			bShowSmrzAfterAutoLogin = true;//直接弹出login界面，此处防止逻辑中途混乱
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("FUNCTION_CODE", 1);
			intent.putExtras(bundle);
			intent.setClass(activity, ContainerActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		} else {
			// With saved users and no preceding logout, the auto-login screen (code 9) opens and
			// marks the session as auto-login.
			if (!isSwitchUserClick) {//手机安装完成后，肯定是第一次调用impLogin,此处判断是点击了switchuser走的Login流程还是点击了login走的Login流程
				bFromAutoLogin = true;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", 9);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			} else {
				bFromAutoLogin = false;
				bShowSmrzAfterAutoLogin = true;//因为是点击switchuser走得逻辑，所以此处重置flag
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", 1);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				// Cleared so the following impLogin goes back to the auto-login path.
				isSwitchUserClick = false;
			}
		}
	}

	/**
	 * SDK实现登出方法
	 */
	public void impLogout(String userId) {
		String clientId = HYGameImp.instance().getAppKey();
		String privateKey = HYGameImp.instance().getAppPrivateKey();
		// The signature is the upper-case MD5 of privateKey, "client_id", the app key, "username"
		// and the user id concatenated in that order; for key "K" and user "u1" the hashed text is
		// privateKey + "client_idKusernameu1".
		String sign = HYGameMD5.upperCaseMd5(privateKey + "client_id" + clientId + "username" + userId);

		HYGameWebApi.getInstance().nordevikLogout(userId, clientId, getSDKVersion(), sign,
				new HYGameWebResult() {
					@Override
					public void result(String res) {
						try {
							JSONObject j = new JSONObject(res);
							// Success is the absence of an "error" key; the switch flag then makes
							// the next impLogin open the manual login screen instead of
							// auto-login.
							if (!j.has("error")) {
								HYGameImp.instance().getHYGameCb().onLogoutSuccess();
								HYGameImp.instance().setSwitchUserClick(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 显示用户中心浮标
	 */
	public void impShowUserCenter(final String token) {
		// 提取渠道包ID
		String packageid = HYGameXmlTools.readXmlMsg(this.activity, "juhe_config.xml", "JuHe_Package_Id");
		if (packageid == null) {
			packageid = "0";
		}

		String url = HYGameConstants.JH_SERVER_URL_USE + "api/security/uc_position?package_id=" + packageid;
		HYGameWebApi.getInstance().jhFloatViewPosition(url, null, new HYGameWebResult() {

			@Override
			public void result(String res) {
				Log.d("kxd", "jhFloatViewPosition res = " + res);
				try {
					final JSONObject json = new JSONObject(res);
					if (json.optBoolean("success")) {

						// default_uc_position is parsed as an int side value and default_uc_y as a
						// float; both are handed to the float dialog's constructor.
						final int x = Integer
								.parseInt(json.optJSONObject("data").optString("default_uc_position"));
						final float y = Float
								.parseFloat(json.optJSONObject("data").optString("default_uc_y"));
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An existing dialog is reused, so only the first call's position
								// takes effect while the token is refreshed on every call.
								if (floatWindow == null) {
									floatWindow = new HYGameFloatDialog(activity, x, y);
								}
								floatWindow.setAccessToken(token);
								if (!floatWindow.isShowing())
									floatWindow.show();
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (floatWindow == null) {
									// When the server reports no success, the dialog is built with
									// fixed values 1 and 1.0f.
									floatWindow = new HYGameFloatDialog(activity, 1, 1.0f);
								}
								floatWindow.setAccessToken(token);
								if (!floatWindow.isShowing())
									floatWindow.show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 隐藏用户中心浮标
	 */
	public void impHideUserCenter() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (floatWindow != null) {
					if (floatWindow.isShowing()) {
						floatWindow.dismiss();
					}
					// Dropped so the next impShowUserCenter builds a new dialog with a freshly
					// fetched position.
					floatWindow = null;
				}
			}
		});
	}

	/**
	 * SDK实现支付方法
	 *
	 * @param orderId
	 */
	public void impPay(String orderId, String productName, String productId, String price, String nordevikUserId,
			String nordevikAccessToken, String extendInfo, String serverId, String roleId, String roleLevel) {
		// Code 7 opens the payment screen; every argument travels as a string extra read back by
		// ContainerActivity.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("FUNCTION_CODE", 7);
		// OrderId,ProductName,ProductId,Price,userId,AccessToken,Extends,ServerId,RoleId,Level

		bundle.putString("HYGame_Product_Name", productName);
		bundle.putString("HYGame_Product_Id", productId);
		bundle.putString("HYGame_Product_Price", price);
		bundle.putString("HYGame_User_Id", nordevikUserId);
		bundle.putString("HYGame_AccessToken", nordevikAccessToken);
		bundle.putString("HYGame_Product_Extends", extendInfo);
		bundle.putString("HYGame_Server_Id", serverId);
		bundle.putString("HYGame_Role_Id", roleId);
		bundle.putString("HYGame_Role_Level", roleLevel);
		bundle.putString("HYGame_Order_Id", orderId);
		intent.putExtras(bundle);
		intent.setClass(activity, ContainerActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * SDK实现创建角色方法
	 */
	public void createRole(String userid, String roleid, String rolelevel, String serverid) {
		try {
			// The timestamp is Unix seconds and serverid is sent under "gateway"; the response is
			// ignored.
			JSONObject params = new JSONObject();
			params.put("app_id", getAppId());
			params.put("imei", getImei());
			params.put("channel", getAppChannel());
			params.put("user_id", userid);
			params.put("gateway", serverid);
			params.put("timestamp", System.currentTimeMillis() / 1000);
			HYGameWebApi.getInstance().nordevikCreateRole(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK实现登录/进游戏方法
	 *
	 * @param userid
	 *            用户唯一标识
	 * @param serverid
	 */
	public void roleLogin(String userid, String roleid, String rolelevel, String serverid) {
		try {
			// Sends the same fields as createRole to the role-login endpoint; the response is
			// ignored.
			JSONObject params = new JSONObject();
			params.put("app_id", getAppId());
			params.put("imei", getImei());
			params.put("channel", getAppChannel());
			params.put("user_id", userid);
			params.put("gateway", serverid);
			params.put("timestamp", System.currentTimeMillis() / 1000);
			HYGameWebApi.getInstance().nordevikRoleLogin(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK实现角色升级方法
	 *
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            角色id
	 * @param rolelevel
	 *            角色等级
	 */
	public void roleLevelUp(String userid, String roleid, String roleName, String rolelevel, String serverid,
			String serverName) {
		try {
			// Adds level, role id, role name, server name and the package name to the common
			// fields; the response is ignored.
			JSONObject params = new JSONObject();
			params.put("app_id", getAppId());
			params.put("imei", getImei());
			params.put("channel", getAppChannel());
			params.put("user_id", userid);
			params.put("gateway", serverid);
			params.put("timestamp", System.currentTimeMillis() / 1000);
			params.put("level", rolelevel);
			params.put("role_id", roleid);
			params.put("role_name", roleName);
			params.put("server_name", serverName);
			params.put("gamename", this.activity.getPackageName());
			HYGameWebApi.getInstance().nordevikRoleLevelUp(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK实现销毁方法
	 *
	 * @param context
	 */
	public void destory(Context context) {
		// Only the float dialog is released; stored callbacks and the activity stay referenced.
		if (floatWindow != null && floatWindow.isShowing()) {
			floatWindow.dismiss();
		}
		floatWindow = null;
	}

	/**
	 * SDK实现onPause方法
	 *
	 * @param activity
	 */
	public void onPause(Activity activity) {
		// Forwards the pause to the web layer; the activity argument is not used.
		HYGameWebApi.getInstance().onPause();
	}


	/**
	 * SDK实现onResume方法
	 *
	 * @param activity
	 */
	public void onResume(Activity activity) {
		HYGameWebApi.getInstance().onResume();
	}

	/**
	 * 显示实名认证界面
	 *
	 * @param flag
	 * @param accesstoken
	 * @param cb
	 */
	public void showShiMingRenZhengView(Context context, final int flag, final String accesstoken,
			HYGameSmrzResult cb) {
		smrzCb = cb;
		// Manual or switch-user logins open the verification screen (code 8) at once; request code
		// 1 routes its result to the host activity's onActivityResult.
		if (!bFromAutoLogin) { //先设置为从switch流程以及手动login走到实名认证界面，其余情况均为从自动登录流程走实名认证；
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("FUNCTION_CODE", 8);
			bundle.putString("HYGame_AccessToken", accesstoken);
			bundle.putInt("HYGame_Identify_Flag", flag);
			intent.putExtras(bundle);
			intent.setClass(activity, ContainerActivity.class);
			activity.startActivityForResult(intent, 1);
			activity.overridePendingTransition(0, 0);
		} else {
			// After auto-login a background thread waits 3 seconds, then on the UI thread opens
			// the screen only if bShowSmrzAfterAutoLogin is still true; otherwise it skips this
			// once and re-arms the flag.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000); // 线程休眠 这里做了一个定时
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (bShowSmrzAfterAutoLogin) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("FUNCTION_CODE", 8);
								bundle.putString("HYGame_AccessToken", accesstoken);
								bundle.putInt("HYGame_Identify_Flag", flag);
								intent.putExtras(bundle);
								intent.setClass(activity, ContainerActivity.class);
								activity.startActivityForResult(intent, 1);
								activity.overridePendingTransition(0, 0);
							} else {
								bShowSmrzAfterAutoLogin = true;
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 获取当前SDK的Version
	 *
	 * @return
	 */
	public String getSDKVersion() {
		// Sent as the version field of logout requests.
		return "V3.9.8";
	}

	/**
	 * 获取设备的IMEI号
	 *
	 * @return imei
	 */
	public String getImei() {
		// The id is cached and only looked up again while it is null, empty or the text "null".
		if (imei == null || imei.equals("") || imei.equals("null")) {
			// android.permission.READ_PHONE_STATE 要在manifest里面申明权限否则取不到IMEI
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
			// getDeviceId requires the READ_PHONE_STATE permission and throws without it, and on
			// Android 10 and later; the id then falls back to the Wi-Fi MAC address.
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// 通过系统返回imei号，有可能是空字符串或者NULL
			if (imei == null || imei.equals("") || imei.equals("null")) {
				// 通过Wifi Mac地址
				WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// When the device id is unavailable, the Wi-Fi MAC address is used next.
				imei = info.getMacAddress();
				// The code treats this fixed address as unusable and falls back to the android_id
				// setting.
				if (imei.equals("02:00:00:00:00:00"))
					// 通过android_id
					imei = Settings.System.getString(activity.getContentResolver(), "android_id");
			}
		}
		return imei;
	}

	/**
	 * 获取已分配的AppId
	 *
	 * @return
	 */
	public String getAppId() {
		return ggod_appid;
	}

	/**
	 * 获取已分配的AppKey
	 *
	 * @return
	 */
	public String getAppKey() {
		return ggod_appkey;
	}

	/**
	 * 获取已分配的AppPrivaterKey
	 *
	 * @return
	 */
	public String getAppPrivateKey() {
		// The private key is the lower-case MD5 of the app key, "#", and the secret; for key "k1"
		// and secret "s1" the hashed text is "k1#s1".
		return HYGameMD5.lowerCaseMd5(ggod_appkey + "#" + ggod_secret);
	}

	/**
	 * 获取已分配的AppAppSecret
	 *
	 * @return
	 */
	public String getAppSecret() {
		return ggod_secret;
	}

	/***
	 * 获取渠道号
	 *
	 * @return
	 */
	public String getAppChannel() {
		return ggod_channel;
	}

	/**
	 * 获取手机机型
	 *
	 * @return
	 */
	public String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取系统版本
	 *
	 * @return
	 */
	public String getOS() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取应用名称
	 *
	 * @return
	 */
	public String getAppName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			// Returns the application label of the given context's package.
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	/**
	 * 获取防沉迷政策开关
	 *
	 * @return
	 */
	public boolean getFangChengMiFlag() {
		return isOpenFangChengMi;
	}

	/**
	 * 获取实名认证开关
	 *
	 * @return
	 */
	public boolean getShiMingRenZhengFlag() {
		return isOpenShiMingRenZheng;
	}

	/**
	 * 获取协议开关
	 *
	 * @return
	 */
	public boolean getUserAgentFlag() {
		return isOpenUserAgent;
	}

	/**
	 * 获取实名认证的文案
	 *
	 * @return
	 */
	public String getShiMingRenZhengMessage() {
		return messageShiMingRenZheng;
	}

	/**
	 * 获取设备验证开关
	 * 
	 * @return
	 */
	public boolean getDeviceVerificationFlag() {
		return isOpenDeviceVerification;
	}

	/**
	 * 获取登录类型
	 *
	 * @return
	 */
	public int getLoginType() {
		// Stays 2 until the device-verification callback sets it.
		return loginType;
	}

	/**
	 * 安装激活上报
	 */
	private void uploadInstall() {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", getAppId());
			params.put("imei", getImei());
			params.put("channel", getAppChannel());
			params.put("model", android.os.Build.MODEL);
			params.put("os", android.os.Build.VERSION.RELEASE);
			// idfa is always sent empty and platform is fixed to "android"; this runs on the
			// first-launch background thread, so getImei is reached off the UI thread here.
			params.put("idfa", "");
			params.put("platform", "android");
			params.put("gamename", this.activity.getPackageName());
			HYGameWebApi.getInstance().nordevikInstall(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isSwitchUserClick() {
		return isSwitchUserClick;
	}

	/**
	 * Set to true by a successful impLogout and read then cleared by impLogin.
	 */
	public void setSwitchUserClick(boolean isSwitchUserClick) {
		this.isSwitchUserClick = isSwitchUserClick;
	}

	/**
	 * Reflects the show_real field from the user-agreement response, false until that callback
	 * sets it.
	 */
	public boolean isShowRzxx() {
		return isShowRzxx;
	}
}
