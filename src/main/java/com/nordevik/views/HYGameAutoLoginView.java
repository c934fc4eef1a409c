/*
 * Signs the first saved account back in automatically while a countdown of about three seconds
 * runs. It falls back to ContainerActivity with FUNCTION_CODE 1 when the player taps switch-user,
 * when the stored password is "0", or when login fails. The constructor builds the UI, starts a
 * background countdown thread and posts message 1, which starts the login from the handler. The
 * countdown thread and the login callbacks meet in the handler through the switchClicked,
 * isLoginSuccess and isTimeCountComplete flags, and the activity finishes only once the countdown
 * has ended and a login has succeeded, whichever comes last. A failure whose message is the
 * wrong-credentials text overwrites the saved password with "0", so the next start skips straight
 * to manual login.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameAutoLoginView implements IContainerView {

	private RelativeLayout nordevik_auto_login_rl1;
	private ImageView nordevik_auto_login_iv_loading;
	private TextView nordevik_auto_login_account, nordevik_auto_login_tv;

	private ImageView nordevik_auto_login_iv_switchuser;

	private ContainerActivity activity;

	/**
	 * Account picked from the sorted saved list; every login path reads its username, password and
	 * flags from here.
	 */
	private HYGameUserInfo firstUserInfo;

	private List<HYGameUserInfo> userList;

	/**
	 * Number of 100 ms countdown ticks so far; set back to 0 when the countdown thread finishes.
	 */
	private int count = 0;

	/**
	 * Set by the switch-user tap. The countdown thread reads it to stop early, and both login
	 * callbacks read it to drop a success that arrives late.
	 */
	private boolean switchClicked = false;
	/**
	 * Set only after a successful login reply has been parsed; handler case 2 reads it when the
	 * countdown ends.
	 */
	private boolean isLoginSuccess = false;
	/**
	 * True only after the countdown loop exits. Case 3 finishes the activity only if this is
	 * already set, so a login that succeeds early waits for case 2 to finish instead.
	 */
	private boolean isTimeCountComplete = false;
	
	public HYGameAutoLoginView(final ContainerActivity activity, Bundle bundleData) {
		this.activity = activity;
		// Views are looked up by resource name through getIdentifier, so the layout must hold each
		// id used below or findViewById returns null.
		activity.setContentView(getIdentifier("nordevik_auto_login_view", "layout"));

		nordevik_auto_login_account = (TextView) activity
				.findViewById(getIdentifier("nordevik_auto_login_account", "id"));
		nordevik_auto_login_tv = (TextView) activity.findViewById(getIdentifier("nordevik_auto_login_tv", "id"));
		nordevik_auto_login_iv_loading = (ImageView) activity
				.findViewById(getIdentifier("nordevik_auto_login_iv_loading", "id"));
		// One full turn every 2000 ms about the image's own centre, repeated without end; the
		// linear interpolator keeps the speed constant.
		RotateAnimation rotate = new RotateAnimation(0f, +360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(2000);//设置动画持续时间
		rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
		rotate.setFillAfter(true);
		rotate.setStartOffset(10);
		nordevik_auto_login_iv_loading.setAnimation(rotate);

		nordevik_auto_login_rl1 = (RelativeLayout) activity.findViewById(getIdentifier("nordevik_auto_login_rl1", "id"));
		
		switchClicked = false;
		nordevik_auto_login_iv_switchuser = (ImageView) activity
				.findViewById(getIdentifier("nordevik_auto_login_iv_switchuser", "id"));
		// The tap only clears the two auto-login flags and sets switchClicked; the countdown
		// thread notices it within one 100 ms tick and sends message 0, which does the screen
		// change.
		nordevik_auto_login_iv_switchuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchClicked = true;
				HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
				HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
			}
		});

		// The list is sorted by its elements' natural order, and the first element is the account
		// that gets logged in.
		userList = UserDBManager.getInstance().getAllUserInfo();
		if (userList != null) {
			Collections.sort(userList);
			firstUserInfo = userList.get(0);
			nordevik_auto_login_account.setText(String.format(activity.getResources()
					.getString(getIdentifier("nordevik_auto_login_account", "string")), firstUserInfo.getUsername()));
			// The failure paths store "0" as the password after a wrong-credentials error, so such
			// an account is sent to the manual screen at once. The return stops the countdown and
			// login from ever starting.
			if (firstUserInfo.getPassword().equals("0")) {
				HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
				HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", 1);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				activity.finish();
				return;
			}
		}

		// Countdown of 30 ticks of 100 ms, about 3 seconds, that ends early on a switch-user tap.
		// It then sends message 0 after a tap or message 2 otherwise.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				while(count < 30) {//3秒倒计时
					isTimeCountComplete = false;
					if(switchClicked) {
						break;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The status text is set on the UI thread, since views may only be
							// changed there; it is rewritten on every tick.
							nordevik_auto_login_tv.setText("正在登录...");
						}
						
					});
					count ++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isTimeCountComplete = true;
				count = 0;
				if(switchClicked) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			
		}).start();
		
		// Field initialisers run before this constructor body, so handler already exists here.
		// Message 1 makes the login start from handleMessage.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that constructs
	 * this view, and every case below runs there. Case 0 is switch-user, 1 starts the login, 2
	 * means the countdown ended, and 3 means a login succeeded.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
				HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", 1);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				activity.finish();
				break;
			case 1:
				startAutoLogin();
				break;
			case 2:
				// The countdown ended before any login success, so only the
				// nordevik_auto_login_rl1 layout is hidden. The running login's later message 3
				// then finds isTimeCountComplete true and finishes.
				if(!isLoginSuccess) {
					nordevik_auto_login_rl1.setVisibility(View.GONE);
				}else{
					HYGameImp.instance().setHYGameSDKAutoLoginFlag(true);
					activity.finish();
				}
				break;
			case 3:
				// A success that comes before the countdown ends does nothing here; case 2 later
				// sees isLoginSuccess and finishes instead.
				if(isTimeCountComplete) {
				HYGameImp.instance().setHYGameSDKAutoLoginFlag(true);
				activity.finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Repeats the constructor's "0" password check before anything is sent to the server.
	 */
	private void startAutoLogin() {
		if (firstUserInfo.getPassword().equals("0")) {
			HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
			HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("FUNCTION_CODE", 1);
			intent.putExtras(bundle);
			intent.setClass(activity, ContainerActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
			activity.finish();
		} else {
			doLoginAction();
		}
	}
	
	private void doLoginAction() {
		// The server response decides which login path runs. A JSON object containing "ok" means
		// the username is a phone number. Any other reply, one that does not parse included, takes
		// the username path.
		HYGameWebApi.getInstance().nordevikJudgePhoneNum(firstUserInfo.getUsername(), new HYGameWebResult() {

			@Override
			public void result(String result) {
				try {
					JSONObject root = new JSONObject(result);
					if (root.has("ok")) {// 手机号
						startLoginByPhoneNum();
					} else {
						startLoginByUserName();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					startLoginByUserName();
				}
			}
		});
	}

	private void startLoginByUserName() {
		
		final HYGameLoadingDialog dialog = new HYGameLoadingDialog(activity, activity.getResources().getString(getIdentifier("nordevik_start_to_login", "string")));
		dialog.show();
		
		final String username = firstUserInfo.getUsername();
		final String pwd = firstUserInfo.getPassword();
		 HYGameUtils.sjLogin(username, pwd, firstUserInfo.isTourist(), // 是游客
				new HYGameCommonResult() {

					@Override
					public void onSuccess(String result) {
						// After a switch-user tap the manual login screen is open, so this account's
						// login is dropped and not reported to the game.
						if (switchClicked) {
							dialog.dismiss();
							return;
						}
						try {
							// If the reply lacks "userid", getString throws and the catch skips
							// every later step: the flag, message 3 and the game callback.
							JSONObject obj = new JSONObject(result);
							
							
							// The account is saved again with the isidentity value from the server
							// reply; the tourist flag picks which add method is called.
							if(firstUserInfo.isTourist()) {
								UserDBManager.getInstance().addTouristUserInfo(username, pwd,
										firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0",
												"0", obj.optString("isidentity"));
							}else{
								UserDBManager.getInstance().addNormalUserInfo(username, pwd,
										firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0",
												"0", obj.optString("isidentity"));
							}
							
							HYGameUtils.createFile("", username);
							
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast toast = Toast.makeText(activity,
											String.format(activity.getResources()
													.getString(getIdentifier("nordevik_welcome_back", "string")), username),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 80);
									toast.show();

									dialog.dismiss();
									
									
								}

							});

							// send heart data
							HYGameWebApi.getInstance().nordevikSendHeartData(obj.getString("userid"),
									activity.getPackageName(), new HYGameWebResult() {

										@Override
										public void result(String result) {

										}
									});

							// The flag is set before message 3 is sent, so case 2 still sees the
							// success if the countdown ends afterwards.
							isLoginSuccess = true;
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
							
							HYGameImp.instance().getHYGameCb().onLoginSuccess(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailed(String result) {
						dialog.dismiss();
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
						// Only the wrong username-or-password message overwrites the saved
						// password with "0"; any other failure keeps the stored password for the
						// next auto-login.
						if (result.contains(activity.getResources()
								.getString(getIdentifier("nordevik_username_or_password_error", "string")))) {
							if (firstUserInfo.isTourist()) {// 游客
								UserDBManager.getInstance().addTouristUserInfo(username, "0",
										firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0", "0",
										firstUserInfo.isSMRZSuccess() ? "1" : "0");
							} else {
								UserDBManager.getInstance().addNormalUserInfo(username, "0",
										firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0", "0",
										firstUserInfo.isSMRZSuccess() ? "1" : "0");
							}
						}
						// Every failure, whatever its message, clears the auto-login flags and
						// reopens ContainerActivity with FUNCTION_CODE 1 without a transition
						// animation.
						HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
						HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("FUNCTION_CODE", 1);
						intent.putExtras(bundle);
						intent.setClass(activity, ContainerActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(0, 0);
						activity.finish();
					}
				});
		
	}
	
	private void startLoginByPhoneNum() {
		final HYGameLoadingDialog dialog = new HYGameLoadingDialog(activity, activity.getResources().getString(getIdentifier("nordevik_start_to_login", "string")));
		dialog.show();
		
		final String username = firstUserInfo.getUsername();
		final String pwd = firstUserInfo.getPassword();
		
		HYGameUtils.loginByPhoneAndPwd(activity, username, pwd, new HYGameCommonResult() {
			
			@Override
			public void onSuccess(String result) {
				// Dropped after a switch-user tap, as in the username path.
				if (switchClicked) {
					dialog.dismiss();
					return;
				}
				try {
						JSONObject obj = new JSONObject(result);
						// The phone path saves under the username the server returns, with tourist
						// "0" and bind "1", and creates a file for both the typed number and that
						// returned username.
						UserDBManager.getInstance().updateNormalUserInfo(obj.getString("username"),
								pwd, "0", "1", "1", obj.optString("isidentity"));
						
						HYGameUtils.createFile("", username);
						HYGameUtils.createFile("", obj.getString("username"));
						
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast toast = Toast.makeText(activity,
										String.format(activity.getResources()
												.getString(getIdentifier("nordevik_welcome_back", "string")), username),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 80);
								toast.show();

								dialog.dismiss();
							}

						});

						// send heart data
						HYGameWebApi.getInstance().nordevikSendHeartData(obj.getString("userid"),
								activity.getPackageName(), new HYGameWebResult() {

									@Override
									public void result(String result) {

									}
								});

						isLoginSuccess = true;
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
						
						HYGameImp.instance().getHYGameCb().onLoginSuccess(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailed(String result) {
				dialog.dismiss();
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				if (result.contains(activity.getResources()
						.getString(getIdentifier("nordevik_username_or_password_error", "string")))) {
					if (firstUserInfo.isTourist()) {// 游客
						UserDBManager.getInstance().addTouristUserInfo(username, "0",
								firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0", "0",
								firstUserInfo.isSMRZSuccess() ? "1" : "0");
					} else {
						UserDBManager.getInstance().addNormalUserInfo(username, "0",
								firstUserInfo.isTourist() ? "1" : "0", firstUserInfo.isBind() ? "1" : "0", "0",
								firstUserInfo.isSMRZSuccess() ? "1" : "0");
					}
				}
				HYGameImp.instance().setHYGameSDKFromAutoLoginFlag(false);
				HYGameImp.instance().setHYGameSDKAutoLoginFlag(false);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", 1);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				activity.finish();
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * Every key event and the back button are reported as handled by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Resolves a resource id by name in the host app's package at run time;
	 * Resources.getIdentifier returns 0 when no such resource exists.
	 */
	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

}
