/*
 * Payment screen shown inside ContainerActivity. It fills in the product name and price from the
 * bundle. The pay button posts an order built from the bundle to the pay endpoint, reports the
 * result to the game's HYGameCallBack and then finishes the activity. The close button reports a
 * cancel through onPayFailed with code "-1" and the order id, and the back key does nothing here.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面：显示商品名称和价格，点击支付后向服务器下单，结果交给SDK回调
 */
public class HYGamePayView implements IContainerView {
	/**
	 * impPay放入bundle的十个值，去掉"HYGame_"并转为小写后作为下单参数名
	 */
	private static final String[] KEYS = { "HYGame_Order_Id", "HYGame_Product_Name", "HYGame_Product_Id",
			"HYGame_Product_Price", "HYGame_User_Id", "HYGame_AccessToken", "HYGame_Product_Extends",
			"HYGame_Server_Id", "HYGame_Role_Id", "HYGame_Role_Level" };

	private ContainerActivity activity;

	private Bundle bundleData;

	public HYGamePayView(final ContainerActivity activity, Bundle bundleData) {
		this.activity = activity;
		this.bundleData = bundleData;
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		activity.setContentView(getIdentifier("nordevik_pay_view", "layout"));

		((TextView) activity.findViewById(getIdentifier("nordevik_pay_tv_product", "id")))
				.setText(bundleData.getString("HYGame_Product_Name"));
		((TextView) activity.findViewById(getIdentifier("nordevik_pay_tv_price", "id")))
				.setText(bundleData.getString("HYGame_Product_Price"));
		activity.findViewById(getIdentifier("nordevik_pay_btn_pay", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		activity.findViewById(getIdentifier("nordevik_pay_btn_close", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel is reported before finishing, with the bundle's order id as the extra
				// value.
				HYGameImp.instance().getHYGameCb().onPayFailed("-1", "取消支付", orderId());
				activity.finish();
			}
		});
	}

	private String orderId() {
		return bundleData.getString("HYGame_Order_Id");
	}

	private void pay() {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", HYGameImp.instance().getAppId());
			for (String key : KEYS) {
				// For example, HYGame_Product_Price becomes product_price. A missing bundle value
				// is null, and JSONObject.put with null removes the key, so that field is left out
				// of the order.
				params.put(key.substring("HYGame_".length()).toLowerCase(), bundleData.getString(key));
			}
			HYGameWebApi.getInstance().nordevikPay(params, new HYGameWebResult() {
				@Override
				public void result(String res) {
					HYGameCallBack cb = HYGameImp.instance().getHYGameCb();
					try {
						JSONObject json = new JSONObject(res);
						// A reply containing error fails with the server's code, which is empty if
						// absent; any other JSON succeeds with its msg. The empty reply from a
						// failed request is not JSON and becomes onPayFailed("-2", "").
						if (json.has("error")) {
							cb.onPayFailed(json.optString("code"), json.getString("error"), orderId());
						} else {
							cb.onPaySuccess(json.optString("msg"));
						}
					} catch (JSONException e) {
						cb.onPayFailed("-2", res, orderId());
					}
					// The activity finishes in every outcome, after the callback has run.
					activity.finish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		// 只能通过关闭按钮取消支付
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
		// Returns 0 when no resource has that name and type.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
