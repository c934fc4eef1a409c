/*
 * Receives an error code and a code string; FragmentWeiXinLogin treats ERR_OK as success.
 */
package com.nordevik.interfaces;

/**
 * 微信授权结果，由游戏的WXEntryActivity回调
 */
public interface HYGameWxLoginCallBack {
	void onResp(int errCode, String code);
}
