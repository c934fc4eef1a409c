/*
 * Stand-in for the aggregated channel SDK (JuHe), which can't be had here. It does no sign-in or
 * billing of its own: it hands every call on to this build's channel, HYGameImp, and turns
 * HYGameImp's answers into JuHe callbacks.
 */
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.utils.HYGameImp;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSdk {
    private static final JuHeSdk instance = new JuHeSdk();

    private Activity activity;
    private HYGameImp imp;
    private String packageId;
    private JSONObject user;
    private OnLoginCallBack loginCallBack;
    private OnLogoutCallBack logoutCallBack;
    private OnPayCallBack payCallBack;

    public static JuHeSdk getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        imp = new HYGameImp();
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void doJuHeInit(Activity activity, final OnInitCallBack cb) {
        imp.impInit(activity, new HYGameCallBack() {
            @Override
            public void onInitSuccess(JSONObject json) {
                try {
                    cb.onInitSuccess(new JSONObject().put("channel_id", imp.getAppChannel()));
                } catch (JSONException e) {
                    cb.onInitFailed("1", e.getMessage(), "");
                }
            }

            @Override
            public void onLoginSuccess(JSONObject json) {
                user = json;
                String userid = json.optString("userid");
                String token = json.optString("token");
                String username = json.optString("username");
                loginCallBack.onLoginSuccess(new JuHeUserInfo("0", "login success", userid, userid, token,
                        imp.getAppChannel(), "nordevik", username, username));
                imp.impShowUserCenter(token);
                if (imp.getShiMingRenZhengFlag() && !"1".equals(json.optString("isidentity"))) {
                    imp.showShiMingRenZhengView(JuHeSdk.this.activity, imp.getFangChengMiFlag() ? 1 : 0, token,
                            new HYGameSmrzResult() {
                                @Override
                                public void result(boolean success) {
                                    Log.d("kxd", "real-name verification: " + success);
                                }
                            });
                }
            }

            @Override
            public void onLogoutSuccess() {
                user = null;
                logoutCallBack.onLogoutSuccess("logout success");
                if (loginCallBack != null) {
                    loginCallBack.onLogoutSuccess("logout success");
                }
            }

            @Override
            public void onPaySuccess(String msg) {
                payCallBack.onPaySuccess(msg);
            }

            @Override
            public void onPayFailed(String errorCode, String errorMsg, String extra) {
                payCallBack.onPayFailed(errorCode, errorMsg, extra);
            }
        });
    }

    public void doJuHeLogin(OnLoginCallBack cb) {
        loginCallBack = cb;
        imp.impLogin();
    }

    public void doJuHeLogout(OnLogoutCallBack cb) {
        logoutCallBack = cb;
        imp.impLogout(user == null ? null : user.optString("username"));
    }

    public void doJuHePay(JuHePayInfo info, OnPayCallBack cb) {
        payCallBack = cb;
        imp.impPay(info.cpOrderId, info.productName, info.productId, info.productPrice, userField("userid"),
                userField("token"), info.extra, info.serverId, info.roleId, info.roleLevel);
    }

    public void doJuHeSubmitGameData(JuHeGameData data, int type) {
        String userid = userField("userid");
        if (type == JuHeConstants.JUHE_DATA_CREATE_ROLE) {
            imp.createRole(userid, data.roleId, data.roleLevel, data.serverId);
        } else if (type == JuHeConstants.JUHE_DATA_ROLE_LOGIN) {
            imp.roleLogin(userid, data.roleId, data.roleLevel, data.serverId);
        } else if (type == JuHeConstants.JUHE_DATA_ROLE_LEVELUP) {
            imp.roleLevelUp(userid, data.roleId, data.roleName, data.roleLevel, data.serverId, data.serverName);
        }
    }

    public void doGetJuHeServerId(Activity activity, OnGetServerIdCallBack cb) {
        cb.onGetServerIdSuccess(HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"),
                imp.getAppChannel());
    }

    public void doJuHeAppExit(OnAppExitCallBack cb) {
        cb.GameExit();
    }

    public void doJuHeHideFloat() {
        imp.impHideUserCenter();
    }

    public void doJuHeSetNewPackageID(String packageId) {
        this.packageId = packageId;
    }

    public void onPause(Activity activity) {
        imp.onPause(activity);
    }

    public void onResume(Activity activity) {
        imp.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        imp.destory(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private String userField(String name) {
        return user == null ? null : user.optString(name);
    }
}
