/*
 * Callbacks through which the SDK reports init, login, logout, payment success and payment failure
 * back to the game.
 */
package com.nordevik.interfaces;

import org.json.JSONObject;

/**
 * SDK回调
 */
public interface HYGameCallBack {
	void onInitSuccess(JSONObject json);

	void onLoginSuccess(JSONObject json);

	void onLogoutSuccess();

	void onPaySuccess(String msg);

	void onPayFailed(String errorCode, String errorMsg, String extra);
}
