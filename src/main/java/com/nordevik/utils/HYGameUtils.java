/*
 * Login helpers that turn credentials plus the app id from HYGameImp into a JSON request to the
 * login endpoint. They map the raw reply to success or failure on a HYGameCommonResult. The class
 * also creates empty files on external storage.
 */
package com.nordevik.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameWebApi;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameUtils {
	/**
	 * 用户名密码登录
	 */
	public static void sjLogin(String username, String password, boolean isTourist, HYGameCommonResult cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", HYGameImp.instance().getAppId());
			params.put("username", username);
			params.put("password", password);
			params.put("tourist", isTourist ? "1" : "0");
			HYGameWebApi.getInstance().nordevikLogin(params, loginResult(cb));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手机号密码登录
	 */
	public static void loginByPhoneAndPwd(Context context, String phone, String password, HYGameCommonResult cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", HYGameImp.instance().getAppId());
			params.put("phone", phone);
			params.put("password", password);
			params.put("gamename", context.getPackageName());
			// Posts to the same endpoint as sjLogin; it differs only in sending phone and gamename
			// instead of username and tourist.
			HYGameWebApi.getInstance().nordevikLogin(params, loginResult(cb));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器返回用户信息时onSuccess，否则onFailed(错误信息)
	 */
	public static HYGameWebResult loginResult(final HYGameCommonResult cb) {
		return new HYGameWebResult() {
			@Override
			public void result(String res) {
				try {
					JSONObject json = new JSONObject(res);
					// A reply containing userid is the only success case. For example, a reply of
					// {"error":"bad password"} gives onFailed("bad password"). The empty reply
					// from a failed request is not JSON and gives onFailed("").
					if (json.has("userid")) {
						cb.onSuccess(res);
					} else {
						cb.onFailed(json.optString("error", res));
					}
				} catch (JSONException e) {
					cb.onFailed(res);
				}
			}
		};
	}

	/**
	 * 在外部存储的path目录下创建名为name的文件
	 */
	public static void createFile(String path, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// The result of mkdirs is ignored. createNewFile returns false without an error when the
		// file already exists. An empty path means the storage root itself.
		dir.mkdirs();
		try {
			new File(dir, name).createNewFile();
		} catch (IOException e) {
			Log.e("kxd", "createFile " + name + ": " + e);
		}
	}
}
