/*
 * WeChat tab of the login screen. On tap it registers a callback with HYGameImp, then sends an
 * authorization request through the WeChat OpenSDK. When that callback receives a success code,
 * the code and the app id are posted to the WeChat login endpoint. A reply carrying userid then
 * goes through FragmentNormalLogin.loginSuccess, as for account login.
 */
package com.nordevik.views;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录Tab：向微信请求授权，授权码由游戏的WXEntryActivity交给HYGameWxLoginCallBack
 */
public class FragmentWeiXinLogin extends Fragment {
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(FragmentNormalLogin.getIdentifier(activity, "nordevik_fragment_weixin_login",
				"layout"), container, false);
		view.findViewById(FragmentNormalLogin.getIdentifier(activity, "nordevik_weixin_login_btn", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wxLogin();
					}
				});
		return view;
	}

	/**
	 * 微信AppID，在AndroidManifest.xml的meta-data中配置
	 */
	public static String getWxAppId(Activity activity) {
		try {
			// The value is read from the application's meta-data under key WX_APPID; null is
			// returned only when the package lookup fails.
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private void wxLogin() {
		// The callback is registered before sendReq, so it is in place before any authorization
		// result comes back.
		HYGameImp.instance().setHYGameWxLoginCb(new HYGameWxLoginCallBack() {
			@Override
			public void onResp(int errCode, final String code) {
				// Any code other than ERR_OK, a cancelled authorization included, only shows a
				// toast and sends nothing to the server.
				if (errCode != BaseResp.ErrCode.ERR_OK) {
					Toast.makeText(activity, "微信授权失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject params = new JSONObject();
					params.put("app_id", HYGameImp.instance().getAppId());
					params.put("code", code);
					HYGameWebApi.getInstance().nordevikWxLogin(params, HYGameUtils.loginResult(new HYGameCommonResult() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								// 服务器用首次登录的授权码作为该帐号的密码
								FragmentNormalLogin.loginSuccess(activity, obj.getString("username"), code, "0", obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(String result) {
							Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
						}
					}));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		String appId = getWxAppId(activity);
		// The third argument turns off the OpenSDK's signature check.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		// The requested scope and the state value go to the WeChat app with the authorization
		// request.
		req.scope = "snsapi_userinfo";
		req.state = "nordevik";
		api.sendReq(req);
	}
}
