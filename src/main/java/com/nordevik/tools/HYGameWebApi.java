/*
 * Singleton HTTP client for the SDK server. Each public call builds a URL under
 * NORDEVIK_SERVER_URL, or takes one from the caller, and hands it to request. Request runs on a
 * cached thread pool and posts the response body back to the main looper. The heartbeat uses the
 * same path: nordevikSendHeartData stores its parameters and callback, then onResume and onPause
 * start and stop a repeating main-thread task.
 */
package com.nordevik.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的网络请求。每个请求在后台线程执行，结果在主线程交给result()
 */
public class HYGameWebApi {
	/**
	 * 心跳间隔
	 */
	public static final long HEART_INTERVAL = 60 * 1000;

	/**
	 * Created lazily inside getInstance, which holds the class lock so two threads cannot build
	 * two instances.
	 */
	private static HYGameWebApi instance = null;

	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
	 * do not wait behind each other.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so every response callback and every heartbeat run happen on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Null until nordevikSendHeartData runs; onResume treats null as the sign that no heartbeat
	 * has been set up yet.
	 */
	private JSONObject heartParams = null;

	private HYGameWebResult heartCb = null;

	/**
	 * 游戏在前台时每隔HEART_INTERVAL发送一次心跳
	 */
	private final Runnable heartTask = new Runnable() {
		@Override
		public void run() {
			request(url("report/heart"), heartParams, heartCb);
			// The task reposts itself, so the loop continues until onPause removes it. The
			// interval counts from when this run fired, not from when the response arrives.
			handler.postDelayed(this, HEART_INTERVAL);
		}
	};

	public static synchronized HYGameWebApi getInstance() {
		if (instance == null) {
			instance = new HYGameWebApi();
		}
		return instance;
	}

	public void nordevikCheckDeviceVerificationOpen(HYGameWebResult cb) {
		request(url("api/device_verification"), null, cb);
	}

	public void nordevikUserAgent(String appid, HYGameWebResult cb) {
		// Encoding keeps characters such as & or spaces in the id from breaking the query string.
		request(url("api/user_agent?app_id=" + encode(appid)), null, cb);
	}

	public void jhAntiFlag(String url, JSONObject params, HYGameWebResult cb) {
		request(url, params, cb);
	}

	public void jhFloatViewPosition(String url, JSONObject params, HYGameWebResult cb) {
		request(url, params, cb);
	}

	public void nordevikLogout(String username, String clientId, String version, String sign, HYGameWebResult cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("client_id", clientId);
			params.put("version", version);
			params.put("sign", sign);
			request(url("user/logout"), params, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void nordevikCreateRole(JSONObject params, HYGameWebResult cb) {
		request(url("report/create_role"), params, cb);
	}

	public void nordevikRoleLogin(JSONObject params, HYGameWebResult cb) {
		request(url("report/role_login"), params, cb);
	}

	public void nordevikRoleLevelUp(JSONObject params, HYGameWebResult cb) {
		request(url("report/role_level_up"), params, cb);
	}

	public void nordevikInstall(JSONObject params, HYGameWebResult cb) {
		request(url("report/install"), params, cb);
	}

	/**
	 * 判断是否为手机号，是手机号时返回的JSON含有"ok"
	 */
	public void nordevikJudgePhoneNum(String name, HYGameWebResult cb) {
		request(url("user/judge_phone?phone=" + encode(name)), null, cb);
	}

	/**
	 * 帐号或手机号登录
	 */
	public void nordevikLogin(JSONObject params, HYGameWebResult cb) {
		request(url("user/login"), params, cb);
	}

	/**
	 * 用微信授权码登录
	 */
	public void nordevikWxLogin(JSONObject params, HYGameWebResult cb) {
		request(url("user/wx_login"), params, cb);
	}

	/**
	 * 实名认证
	 */
	public void nordevikShiMingRenZheng(JSONObject params, HYGameWebResult cb) {
		request(url("user/real_name"), params, cb);
	}

	/**
	 * 下单支付
	 */
	public void nordevikPay(JSONObject params, HYGameWebResult cb) {
		request(url("pay/order"), params, cb);
	}

	/**
	 * 立即发送心跳，之后定时重复
	 */
	public void nordevikSendHeartData(String userid, String packageName, HYGameWebResult cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", userid);
			params.put("package_name", packageName);
			// These values replace any earlier heartbeat parameters and callback; onResume then
			// restarts the loop so the first beat goes out at once.
			heartParams = params;
			heartCb = cb;
			onResume();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		// This removes only the pending beat; a request already handed to the executor still
		// finishes, and its callback still runs.
		handler.removeCallbacks(heartTask);
	}

	public void onResume() {
		if (heartParams != null) {
			// Removing first keeps a single copy queued. Without it, two onResume calls would run
			// two interleaved loops and double the beat rate.
			handler.removeCallbacks(heartTask);
			handler.post(heartTask);
		}
	}

	/**
	 * This is plain concatenation, so path must not start with a slash; with the default base,
	 * "pay/order" becomes the base URL followed by sdk/pay/order.
	 */
	private static String url(String path) {
		return HYGameConstants.NORDEVIK_SERVER_URL + path;
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null value into the text "null" instead of throwing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * params为null时发送GET，否则以JSON发送POST；请求失败时result收到空字符串
	 */
	private void request(final String url, final JSONObject params, final HYGameWebResult cb) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The result stays empty if an IOException occurs below; for example, a refused
				// connection gives the callback an empty string.
				String res = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Setting doOutput makes HttpURLConnection send a POST; with null params the
					// request stays a GET.
					if (params != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						try (OutputStream out = conn.getOutputStream()) {
							out.write(params.toString().getBytes(StandardCharsets.UTF_8));
						}
					}
					// getInputStream throws for HTTP status 400 and above, so an error status also
					// ends as an empty result rather than the error body.
					try (InputStream in = conn.getInputStream()) {
						res = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} catch (IOException e) {
					Log.e("kxd", "request " + url + " failed: " + e);
				}
				// The result is copied into a final local so the anonymous Runnable posted to the
				// main thread can capture it.
				final String result = res;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null callback is allowed; the response is then dropped.
						if (cb != null) {
							cb.result(result);
						}
					}
				});
			}
		});
	}
}
