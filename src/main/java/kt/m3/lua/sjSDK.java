/*
 * Bridges Lua scripts to the JuHe channel SDK: it forwards activity lifecycle events, initialises
 * the SDK, and runs login, logout, payment, exit and role-data submission. onCreate must run
 * first, because every other method uses the stored activity. Each Lua-facing call hops to the UI
 * thread to call the SDK. Each SDK callback hops back with runOnGLThread and passes a
 * comma-separated result string to the Lua function handle it was given. A successful init records
 * the channel ID, starts analytics through umengSDK and sets the flag that login checks.
 */
package kt.m3.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class sjSDK {

    /**
     * Set by onCreate; the lifecycle forwarders and every UI-thread and GL-thread hop go through
     * it.
     */
    private static Cocos2dxActivity s_activity = null;
    /**
     * Written by a successful init and by getJuHeServerId, whichever finishes last; buyProduct
     * appends it to the order's extra field.
     */
    private static String channelID = "";
    /**
     * Both strings are stored only to be appended to the login result sent to Lua.
     */
    private static String packageName = "";
    private static String versionInfo = "";
    /**
     * Set to true by either init path and never reset, so one successful init unlocks sdkLogin for
     * the rest of the process.
     */
    private static boolean initSuccess = false;

    /**
     * The fields are stored before sdkInit because its callback and the SDK's onCreate both use
     * s_activity.
     */
    public static void onCreate(Cocos2dxActivity activity, String packageName, String versionInfo) {
        s_activity = activity;
        sjSDK.packageName = packageName;
        sjSDK.versionInfo = versionInfo;
        JuHeSdk.getInstance().onCreate(s_activity);
        sdkInit();
    }
    /**
     * These forwarders pass Android callbacks straight to the SDK, using the activity stored by
     * onCreate where one is needed.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public static void onDestroy() {
        JuHeSdk.getInstance().onDestroy(s_activity);
    }
    public static void onNewIntent(Intent intent) {
        JuHeSdk.getInstance().onNewIntent(intent);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        JuHeSdk.getInstance().onBackPressed(s_activity);
    }

    public static void onPause() {
        JuHeSdk.getInstance().onPause(s_activity);
    }

    public static void onRestart() {
        JuHeSdk.getInstance().onRestart(s_activity);
    }

    public static void onResume() {
        JuHeSdk.getInstance().onResume(s_activity);
    }

    public static void onStart() {
        JuHeSdk.getInstance().onStart(s_activity);
    }

    public static void onStop() {
        JuHeSdk.getInstance().onStop(s_activity);
    }

    /**
     * The first init reports nothing to Lua; on success it records the channel, starts analytics,
     * sets initSuccess and hides the SDK's floating widget. On failure it only logs, and
     * initSuccess stays false.
     */
    public static void sdkInit() {
        JuHeSdk.getInstance().doJuHeInit(s_activity, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject jsonBody) {
                try {
                    channelID = jsonBody.getString("channel_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If channel_id is missing, the exception is only printed and channelID keeps its
                // earlier value, which is still passed to analytics.
                Log.d("kxd", "Demo init channelID = "+channelID);
                // umengInit uses umengSDK's own activity field, so umengSDK.onCreate is expected
                // to have run before this callback.
                umengSDK.umengInit(channelID);
                initSuccess = true;
                JuHeSdk.getInstance().doJuHeHideFloat();
            }
            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg +", errorExt = " +errorExt);
            }
        });
    }
    /**
     * A retry Lua can trigger: on success the listener gets "0", and on failure it gets "1,"
     * followed by the SDK message, for example "1,network error". Unlike sdkInit, this path does
     * not hide the floating widget.
     */
    public static void sdkInitAgain(final int listener) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                JuHeSdk.getInstance().doJuHeInit(s_activity, new OnInitCallBack() {
                    @Override
                    public void onInitSuccess(JSONObject jsonBody) {
                        try {
                            channelID = jsonBody.getString("channel_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("kxd", "Demo init channelID = "+channelID);
                        umengSDK.umengInit(channelID);
                        initSuccess = true;
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, "0");
                            }

                        });

                    }
                    @Override
                    public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                        Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg +", errorExt = " +errorExt);
                        final String result = "1," + errorMsg;
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                            }

                        });
                    }
                });
            }
        });
    }
    /**
     * The listener receives only the channel code, which also replaces channelID; the server ID is
     * only logged.
     */
    public static void getJuHeServerId(final int listener) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                JuHeSdk.getInstance().doGetJuHeServerId(s_activity, new OnGetServerIdCallBack() {
                    @Override
                    public void onGetServerIdSuccess(String juHeServerId, final String channelcode) {
                        channelID = channelcode;
                        Log.e("kxd", "serverId = "+juHeServerId+", channelID = "+channelID);
                        s_activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, channelcode);
                            }

                        });
                    }
                });
            }
        });
    }
    /**
     * Listener results: "1,errorMsg = sdk init failed" before any successful init, the nine-field
     * success string, "2,errorMsg = ..." on failure and "3" when the SDK reports a logout. The
     * same handle may therefore be called again long after login.
     */
    public static void sdkLogin(final int listener) {
        s_activity.runOnUiThread(new Runnable() {


            public void run() {
                if(!initSuccess){
                    s_activity.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, "1,errorMsg = sdk init failed");
                        }

                    });
                    // Returns without touching the SDK, so login is never attempted until
                    // initSuccess is true.
                    return;
                }
                // The package ID is read from juhe_config.xml and set on every login, before
                // doJuHeLogin, so the login runs with that ID.
                String packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);
                JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                    @Override
                    public void onLoginSuccess(JuHeUserInfo juHeUserInfo) {
                        Log.d("kxd", "Demo login result , getChannel_id = " + juHeUserInfo.getChannel_id());
                        Log.d("kxd", "Demo login result , getChannel_name = " + juHeUserInfo.getChannel_name());
                        Log.d("kxd", "Demo login result , getChannel_userid = " + juHeUserInfo.getChannel_userid());
                        Log.d("kxd", "Demo login result , getCode = " + juHeUserInfo.getCode());
                        Log.d("kxd", "Demo login result , getMsg = " + juHeUserInfo.getMsg());
                        Log.d("kxd", "Demo login result , getJuhe_nickname = " + juHeUserInfo.getJuhe_nickname());
                        Log.d("kxd", "Demo login result , getJuhe_userid = " + juHeUserInfo.getJuhe_userid());
                        Log.d("kxd", "Demo login result , getJuhe_username = " + juHeUserInfo.getJuhe_username());
                        Log.d("kxd", "Demo login result , packageName = " + packageName);
                        // Nine comma-separated fields, in this order: code, JuHe user ID, channel
                        // user ID, token, channel ID, channel name, nickname, packageName and
                        // versionInfo. A comma inside any value shifts every later field on the
                        // Lua side.
                        final String result = juHeUserInfo.getCode() + "," + juHeUserInfo.getJuhe_userid() + "," + juHeUserInfo.getChannel_userid() + "," + juHeUserInfo.getJuhe_token() + "," + juHeUserInfo.getChannel_id() + "," + juHeUserInfo.getChannel_name() + "," +juHeUserInfo.getJuhe_nickname()+ "," + packageName + "," + versionInfo;
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                            }

                        });
                    }
                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                        Log.d("kxd", "onLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        final String result = "2,errorMsg = " + errorMsg;
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                            }

                        });
                    }
                    @Override
                    public void onLogoutSuccess(String msg) {
                        Log.d("kxd", "onLogoutSuccess, msg = " + msg);
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                // A logout reported through the login callback reaches the login
                                // listener as a bare "3", with no message.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, "3");
                            }

                        });
                    }
                });
            }
        });
    }
    /**
     * The listener gets "success,msg = ..." after a logout and "failed,msg = ..." when it failed.
     */
    public static void sdkLogout(final int listener) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                // This callback is separate from the login callback's onLogoutSuccess, so one
                // logout may reach the listener of either call.
                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        final String result = "success,msg = " + msg;
                        Log.d("kxd", "Demo logout success , msg = " + msg);
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                            }

                        });
                    }
                    @Override
                    public void onLogoutFailed(String msg) {
                        final String result = "failed,msg = " + msg;
                        Log.d("kxd", "Demo logout failed , msg = " + msg);
                        s_activity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                            }

                        });
                    }
                });
            }
        });
    }
    /**
     * When the SDK reports GameExit, the game shows its own confirmation dialog; ChannelSDKExit
     * only logs.
     */
    public static void appExit() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                    @Override
                    public void GameExit() {
                        Log.d("kxd", "GameExit");
                        AlertDialog.Builder builder = new AlertDialog.Builder(s_activity);
                        builder.setTitle("退出游戏");
                        builder.setMessage("确认现在退出游戏吗？");
                        // The positive button only dismisses the dialog, and the game keeps
                        // running.
                        builder.setPositiveButton("再玩一会1", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNegativeButton("确认退出2", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is finished, the process is killed and the VM is
                                // exited, so nothing after this point runs.
                                s_activity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                        // Cancelable means back or an outside tap dismisses the dialog like the
                        // stay button.
                        builder.setCancelable(true);
                        builder.show();
                    }
                    @Override
                    public void ChannelSDKExit() {
                        Log.d("kxd", "ChannelSDKExit");
                    }
                });
            }
        });
    }

    /**
     * All seven keys are required as strings; a missing key or bad JSON is printed and nothing is
     * submitted. For example, {"submitType":"2",...} submits a role login.
     */
    public static void sdkUserData(final String paramsStr) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    JuHeGameData data = new JuHeGameData();
                    String createTime = jsonObject.getString("createTime");
                    String roleId = jsonObject.getString("roleId");
                    String roleLevel = jsonObject.getString("roleLevel");
                    String roleName = jsonObject.getString("roleName");
                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");
                    String submitType = jsonObject.getString("submitType");
                    data.setRoleCreateTime(createTime);
                    data.setRoleId(roleId);
                    data.setRoleLevel(roleLevel);
                    data.setRoleName(roleName);
                    data.setServerId(serverId);
                    data.setServerName(serverName);
                    Log.d("kxd", "submitData: " + submitType + ", " + createTime + ", " + roleId + ", " + roleLevel + ", " + roleName + ", " + serverId + ", " + serverName);
                    // Only "1", "2" and "3" are mapped, to role creation, role login and level-up.
                    // Any other submitType parses the data but submits nothing.
                    if (submitType.equals("1")) {
                        Log.d("kxd", "submitData: 1111");
                        JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
                    } else if (submitType.equals("2")) {
                        Log.d("kxd", "submitData: 22222");
                        JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                    } else if (submitType.equals("3")) {
                        Log.d("kxd", "submitData: 33333");
                        JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * bundleStr holds the product fields and userInfoStr holds the role fields. Any missing key
     * aborts before payment starts, and the listener is never called in that case.
     */
    public static void buyProduct(final String userInfoStr, final String bundleStr, final int listener) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject bundle = new JSONObject(bundleStr);
                    JSONObject userInfo = new JSONObject(userInfoStr);
                    JuHePayInfo info = new JuHePayInfo();
                    info.setProductName(bundle.getString("productName"));
                    info.setProductId(bundle.getString("productId"));
                    info.setCpOrderId(bundle.getString("cpOrderId"));
                    info.setProductDesc(bundle.getString("productDesc"));
                    info.setProductPrice(bundle.getString("productPrice"));
                    info.setProductNumber(bundle.getString("productNumber"));
                    // The current channelID is appended to the caller's extra value: extra "ord7"
                    // with channel "42" is sent as "ord7,42". A channel ID set later does not
                    // affect this order.
                    info.setExtra(bundle.getString("extra")+","+channelID);
                    Log.d("kxd", "channelID = "+channelID);
                    info.setRoleId(userInfo.getString("roleId"));
                    info.setRoleName(userInfo.getString("roleName"));
                    info.setRoleLevel(userInfo.getString("roleLevel"));
                    info.setServerId(userInfo.getString("serverId"));
                    info.setServerName(userInfo.getString("serverName"));
                    JuHeSdk.getInstance().doJuHePay(info, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            // Success reaches Lua as "0," followed by the SDK message.
                            final String code = "0,"+msg;
                            Log.d("kxd", "Demo pay success , msg = " + code);
                            s_activity.runOnGLThread(new Runnable() {

                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, code);
                                }

                            });
                        }

                        @Override
                        public void onPayFailed(String errorCode, String errorMsg, String extra) {
                            // Failure reaches Lua as "errorCode,errorMsg,extra", all three raw
                            // from the SDK.
                            final String code = errorCode+","+errorMsg+","+extra;
                            Log.d("kxd", "Demo pay failed, errorcode = " + errorCode + ", errorMsg = " + errorMsg);
                            s_activity.runOnGLThread(new Runnable() {

                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, code);
                                }

                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toasts must be shown from the UI thread, so the call is posted there and can be made from
     * the GL thread.
     */
    public static void textToast(final String str) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(s_activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
