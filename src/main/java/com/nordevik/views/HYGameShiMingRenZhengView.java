/*
 * Shows a real-name verification form inside ContainerActivity, using the access token and
 * identify flag from the bundle. Submit sends the trimmed name and ID number with the token to
 * HYGameWebApi. A JSON reply without an "error" key reports true to HYGameImp's verification
 * callback, sets RESULT_OK and finishes. With flag 1 the close button is hidden and back does
 * nothing, so only a successful submit ends the form; otherwise close or back reports false and
 * finishes.
 */
package com.nordevik.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面。HYGame_Identify_Flag为1时必须认证，否则可以关闭
 */
public class HYGameShiMingRenZhengView implements IContainerView {
	private ContainerActivity activity;

	private int identifyFlag;

	public HYGameShiMingRenZhengView(final ContainerActivity activity, Bundle bundleData) {
		this.activity = activity;
		final String accessToken = bundleData.getString("HYGame_AccessToken");
		// Bundle.getInt returns 0 for a missing key, so a bundle without the flag gives a form
		// that can be closed.
		identifyFlag = bundleData.getInt("HYGame_Identify_Flag");
		// Layout and view ids are resolved by name at runtime, so a renamed resource fails only
		// when the screen opens, not at compile time.
		activity.setContentView(getIdentifier("nordevik_smrz_view", "layout"));

		final EditText name = (EditText) activity.findViewById(getIdentifier("nordevik_smrz_et_name", "id"));
		final EditText idNumber = (EditText) activity.findViewById(getIdentifier("nordevik_smrz_et_idnumber", "id"));
		activity.findViewById(getIdentifier("nordevik_smrz_btn_submit", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(accessToken, name.getText().toString().trim(), idNumber.getText().toString().trim());
			}
		});
		View close = activity.findViewById(getIdentifier("nordevik_smrz_btn_close", "id"));
		if (identifyFlag == 1) {
			close.setVisibility(View.GONE);
		} else {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leave();
				}
			});
		}
	}

	private void submit(String accessToken, String name, String idNumber) {
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", accessToken);
			params.put("real_name", name);
			params.put("id_number", idNumber);
			HYGameWebApi.getInstance().nordevikShiMingRenZheng(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
					try {
						JSONObject json = new JSONObject(res);
						// An error reply only shows a toast and keeps the form open for another
						// try; the callback is not called.
						if (json.has("error")) {
							Toast.makeText(activity, json.getString("error"), Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (JSONException e) {
						Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
						return;
					}
					HYGameImp.instance().getHYGameSmrzCb().result(true);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未认证离开：提示实名认证文案，并告知没有认证
	 */
	private void leave() {
		Toast.makeText(activity, HYGameImp.instance().getShiMingRenZhengMessage(), Toast.LENGTH_SHORT).show();
		HYGameImp.instance().getHYGameSmrzCb().result(false);
		activity.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBackPressed() {
		// Returning true in both cases keeps ContainerActivity from running its default back
		// action; with flag 1 back does nothing at all.
		if (identifyFlag != 1) {
			leave();
		}
		return true;
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
