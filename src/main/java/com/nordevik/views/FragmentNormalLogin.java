/*
 * Account tab of the login screen. It reads a name and password, asks the server whether the name
 * is a phone number, then logs in by phone or by username. On success, loginSuccess (also used by
 * the WeChat tab) saves the account, shows a welcome toast, starts the heartbeat, tells the game
 * and finishes the hosting activity. Failures appear as toasts.
 */
package com.nordevik.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号登录Tab：用户名或手机号加密码
 */
public class FragmentNormalLogin extends Fragment {
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is cached because the server responses arrive later, in callbacks that need
		// it.
		activity = getActivity();
		View view = inflater.inflate(getIdentifier(activity, "nordevik_fragment_normal_login", "layout"), container,
				false);
		final EditText username = (EditText) view
				.findViewById(getIdentifier(activity, "nordevik_normal_login_et_username", "id"));
		final EditText password = (EditText) view
				.findViewById(getIdentifier(activity, "nordevik_normal_login_et_password", "id"));
		view.findViewById(getIdentifier(activity, "nordevik_normal_login_btn_login", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields are trimmed, so input made only of spaces counts as empty.
						login(username.getText().toString().trim(), password.getText().toString().trim());
					}
				});
		return view;
	}

	private void login(final String username, final String pwd) {
		if (username.length() == 0 || pwd.length() == 0) {
			Toast.makeText(activity, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading dialog cannot be cancelled, which blocks a second tap until a result
		// arrives; both result branches dismiss it.
		final HYGameLoadingDialog dialog = new HYGameLoadingDialog(activity, activity.getResources()
				.getString(getIdentifier(activity, "nordevik_start_to_login", "string")));
		dialog.show();
		// 与自动登录相同：服务器判断是手机号时走手机号登录，否则走用户名登录
		HYGameWebApi.getInstance().nordevikJudgePhoneNum(username, new HYGameWebResult() {
			@Override
			public void result(String res) {
				boolean isPhone = false;
				try {
					// A failed or non-JSON phone check leaves isPhone false, so login falls back
					// to username login instead of stopping.
					isPhone = new JSONObject(res).has("ok");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The text form is passed on to loginSuccess as the stored phone flag.
				final String phone = isPhone ? "1" : "0";
				HYGameCommonResult result = new HYGameCommonResult() {
					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						try {
							loginSuccess(activity, username, pwd, phone, new JSONObject(result));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String result) {
						dialog.dismiss();
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				};
				if (isPhone) {
					HYGameUtils.loginByPhoneAndPwd(activity, username, pwd, result);
				} else {
					HYGameUtils.sjLogin(username, pwd, false, result);
				}
			}
		});
	}

	/**
	 * 登录成功：保存帐号，欢迎提示，发送心跳，通知游戏并关闭登录界面
	 */
	static void loginSuccess(Activity activity, String username, String pwd, String isPhone, JSONObject obj)
			throws JSONException {
		// The account is stored under the server's username, which can differ from what was typed
		// (for example a phone number), with the typed password and a tourist flag of "0".
		UserDBManager.getInstance().addNormalUserInfo(obj.getString("username"), pwd, "0", isPhone, isPhone,
				obj.optString("isidentity"));
		// Files are created for both the typed name and the server username; when the two are
		// equal, the second call finds the file already there.
		HYGameUtils.createFile("", username);
		HYGameUtils.createFile("", obj.getString("username"));

		// The welcome string is used as a format, with the typed name as its argument.
		Toast toast = Toast.makeText(activity, String.format(activity.getResources()
				.getString(getIdentifier(activity, "nordevik_welcome_back", "string")), username), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 80);
		toast.show();

		// The heartbeat callback ignores every response.
		HYGameWebApi.getInstance().nordevikSendHeartData(obj.getString("userid"), activity.getPackageName(),
				new HYGameWebResult() {
					@Override
					public void result(String result) {
					}
				});
		// If username or userid is missing, getString throws before this line, the caller's catch
		// prints the error, and the game never receives onLoginSuccess.
		HYGameImp.instance().getHYGameCb().onLoginSuccess(obj);
		activity.finish();
	}

	/**
	 * Shared with the WeChat tab; Resources.getIdentifier returns 0 when no resource has that
	 * name.
	 */
	static int getIdentifier(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
